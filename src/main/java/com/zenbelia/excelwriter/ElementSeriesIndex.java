/*
 * Holds one series index group. The record handler added through addChild supplies the
 * SourceTypeRecord that getIndexType and setIndexType read and write. An optional unknown child
 * can be emptied later with flushUnknown. Children keep insertion order, so the second child is
 * addressed as position 1.
 */
package com.zenbelia.excelwriter;

class ElementSeriesIndex extends Element
{
    private ElementUnknown unknownElement = null;
    protected RecordHandlerElement indexRecord = null;

  public void addChild(RecordHandlerElement record)
  {
    // Each record handler added replaces the previous reference, so the last one added decides the
    // index type.
    this.indexRecord = record;
    super.addChild(record);
  }

  public void addChild(ElementCellRecordCollection child)
  {
    super.addChild(child);
  }
   
  public void addChild(ElementUnknown child)
  {
    unknownElement = child;
    super.addChild(unknownElement);
  }

  public Element getSecondChild( )
  {
      Element result = null;
      // Null when there is one child or none.
      if(getChildCount() > 1)
        result = (Element)getChild(1);
      return result;
  }

  public void removeSecondChild( )
  {
      if(getChildCount() > 1)
        removeChildAt(1);
  }


  public SourceTypeRecord.SourceType getIndexType( )
  {
    SourceTypeRecord indexRecord2 = (SourceTypeRecord)indexRecord.getRecord();
    return indexRecord2.getSourceType();
  }


  public void setIndexType(SourceTypeRecord.SourceType type)
  {
    SourceTypeRecord indexRecord2 = (SourceTypeRecord)indexRecord.getRecord();
    indexRecord2.setSourceType(type);
  }
  
  public void flushUnknown( )
  {
    if(unknownElement != null)
        unknownElement.removeAllChildren();
  }


}
