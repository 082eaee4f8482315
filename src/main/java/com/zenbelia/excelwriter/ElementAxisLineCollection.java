/*
 * Keeps an axis's lines and finds, creates or removes them by line type; findLine leaves the
 * match's position in selectedIndex, which removeLine then uses to remove that child.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ElementAxisLineCollection extends Element
{
  private int selectedIndex = -1;

  public void addChild(ElementAxisLine elt)
  {
    super.addChild(elt);
  }

  public ElementAxisLine findLine(ChartLineTypeRecord.LineType axisLineType)
  {
    // Ends as the match's position, or as the child count when nothing matches; removeLine depends
    // on this.
    selectedIndex = 0;
    ElementAxisLine line = null;
    for (Iterator it = getChildren().iterator(); it.hasNext(); )
    {
      line = (ElementAxisLine) it.next();
      if (axisLineType == line.getLineTypeRecord().getLineType())
        break;
      line = null;
      selectedIndex++;
    }
    return line;
  }

  public ElementAxisLine createLine(ChartLineTypeRecord.LineType axisLineType)
  {
    ElementAxisLine elt = new ElementAxisLine();
    ChartLineTypeRecord typeRecord = (ChartLineTypeRecord)
                          BiffRecord.create((short) 4129);
    typeRecord.setLineType(axisLineType);
    elt.addChild(new RecordHandlerElement(typeRecord));
    LineFormatRecord format = (LineFormatRecord)
                          BiffRecord.create((short) 4103);
    format.setColor(new RgbColor(0,0,0));
    format.setIndex(77);
    format.setStyle(ChartLine.LineStyle.Solid);
    format.setWeight(ChartLine.LineWeight.Hair);
    format.setAutoColor(true);
    format.setShadowed(true);
    format.setGlowing(true);
    elt.addChild(new RecordHandlerElement(format));
    addChild(elt);
    return elt;
  }

  public void removeLine(ChartLineTypeRecord.LineType axisLineType)
  {
    ElementAxisLine line = findLine(axisLineType);
    if(line != null)
      removeChildAt(selectedIndex);
  }
}
