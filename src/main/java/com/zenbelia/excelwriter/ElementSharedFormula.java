/*
 * Record handler whose record is a SharedFormulaRecord; the copy constructor builds a new element
 * from the header that toCopy.toHeader() returns.
 */
package com.zenbelia.excelwriter;

class ElementSharedFormula extends RecordHandlerElement
{

  public ElementSharedFormula(RecordHeader header)
  {
    super(header);
  }

  public ElementSharedFormula(RecordHandlerElement toCopy)
  {
    super(toCopy.toHeader());
  }

  public SharedFormulaRecord getFormulaRecord( )
  {
    return (SharedFormulaRecord)getRecord();
  }

  public void addChild(Element child)
  {
    super.addChild(child);
  }
}
