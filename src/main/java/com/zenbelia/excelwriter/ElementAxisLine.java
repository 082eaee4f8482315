/*
 * Wraps one chart axis line as two records: child 0 holds the line type, child 1 its line format.
 */
package com.zenbelia.excelwriter;

class ElementAxisLine extends Element
{
  public void addChild(RecordHandlerElement _element)
  {
    super.addChild(_element);
  }

  public ChartLineTypeRecord getLineTypeRecord()
  {
    return (ChartLineTypeRecord) ((RecordHandlerElement) getChild(0)).getRecord();
  }

  public LineFormatRecord getLineFormatRecord()
  {
    return (LineFormatRecord) ((RecordHandlerElement) getChild(1)).getRecord();
  }
}
