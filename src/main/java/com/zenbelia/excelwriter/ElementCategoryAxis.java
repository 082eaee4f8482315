/*
 * Holds one chart axis as a child list that starts with its guid record, keeping references and
 * slot indexes for the records it hands out. Getters swap an empty placeholder for a fresh record
 * in the same slot, so the child order stays fixed, and clearHeader puts a placeholder back. Axis
 * lines live in a separate collection and are found or created by line type. createDefault builds
 * a minimal axis through the workbook parser, and removeUnknowns strips unknown content from the
 * axis.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

class ElementCategoryAxis extends Element implements FrameOwner
{
  private RecordHandlerElement areaElement;
  private RecordHandlerElement formatElement;
  private RecordHandlerElement seriesElement;
  private ElementFontX fontX;
  /**
   * Each slot index is the child count at the moment that child was added, which is the position
   * it occupies; setChildAt reuses it to swap records in place.
   */
  private int fontIndex;
  private int seriesIndex;
  private int formatIndex;
  private RecordHandlerElement headerElement;
  private int headerIndex;
  private int ifmtIndex;
  private ElementIFMT ifmtElement;
  private ElementAxisLineCollection axisLines;
  /**
   * Unknown children, kept so removeUnknowns can empty them; null once cleared or when none were
   * added.
   */
  private Vector unknowns = null;
  private ElementGelFrame frame = null;

  public void addChild(RecordHandlerElement _element)
  {
    if (_element == null)
      return;
    // Records of types 4106, 4126, 4128 and 4194 are remembered, along with their positions,
    // before being added; any other type is only added.
    switch (_element.getRecordType())
    {
      case 4106:
        setHeaderElement(_element);
        break;
      case 4126:
        setFormatElement(_element);
        break;
      case 4128:
        setAreaElement(_element);
        break;
      case 4194:
        setSeriesElement(_element);
        break;
    }

    super.addChild(_element);
  }

  public void addChild(ElementGelFrame _frame)
  {
    frame = _frame;
    super.addChild(_frame);
  }

  public void addChild(ElementIFMT elt)
  {
    ifmtIndex = getChildCount();
    ifmtElement = elt;
    super.addChild(elt);
  }

  private void setHeaderElement(RecordHandlerElement headerElement)
  {
    this.headerElement = headerElement;
    headerIndex = getChildCount();
  }

  public ElementAxisLine getWallLine()
  {
    // Precondition: axisLines must be set through setAxisLines; the major, minor and axis line
    // getters follow the same find-or-create pattern.
    ElementAxisLine wallLine = axisLines.findLine(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
    if(wallLine == null)
      wallLine = axisLines.createLine(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
    return wallLine;
  }

  public RecordHandlerElement getHeaderElement()
  {
    // An empty placeholder is swapped for a fresh 4106 record in the same slot.
    if(headerElement.isEmpty())
    {
      headerElement = new RecordHandlerElement(BiffRecord
          .create((short) 4106));
      setChildAt(headerElement, headerIndex);
    }
    return headerElement;
  }

  public void addChild(ElementAxisLineCollection collection)
  {
    super.addChild(collection);
  }

  public void addChild(ElementUnknown unknown)
  {
    if(unknowns == null)
      unknowns = new Vector();
    unknowns.addElement(unknown);
    super.addChild(unknown);
  }

  private void setFormatElement(RecordHandlerElement formatElement)
  {
    this.formatElement = formatElement;
    formatIndex = getChildCount();
  }

  private void setAreaElement(RecordHandlerElement areaElement)
  {
    this.areaElement = areaElement;
  }

  private void setSeriesElement(RecordHandlerElement seriesElement)
  {
    this.seriesElement = seriesElement;
    seriesIndex = getChildCount();
  }

  public void setAxisLines(ElementAxisLineCollection collection)
  {
    axisLines = collection;
    addChild(axisLines);
  }

  public ElementAxisLineCollection getAxisLines()
  {
    return axisLines;
  }

  public void addChild(ElementFontX _fontX)
  {
    fontX = _fontX;
    fontIndex = getChildCount();
    super.addChild(fontX);
  }

  public RecordHandlerElement getFormatElement()
  {
    return formatElement;
  }

  public ElementFontX getFontX()
  {
    return fontX;
  }

  public boolean hasFont()
  {
    // fontX must be set; an empty font element counts as no font.
    return !fontX.isEmpty();
  }

  public SeriesIndexRecord getSeriesIndexRecord()
  {
    // An empty font element is replaced at fontIndex by a new 4134 record, so the record returned
    // is part of the child list.
    if(fontX.isEmpty())
    {
      fontX = new ElementFontX(BiffRecord
          .create((short) 4134));
      setChildAt(fontX, fontIndex);
    }
    return (SeriesIndexRecord) fontX.getRecord();
  }

  public SingleIntRecord getIfmtRecord()
  {
    // Same swap for the ifmt element: an empty one becomes a new 4174 record at ifmtIndex.
    if(ifmtElement.isEmpty())
    {
      ifmtElement = new ElementIFMT(BiffRecord
          .create((short) 4174));
      setChildAt(ifmtElement, ifmtIndex);
    }
    return (SingleIntRecord) ifmtElement.getRecord();
  }

  public ElementAxisLine getMajorLine()
  {
    ElementAxisLine majorLine = axisLines.findLine(ChartLineTypeRecord.LineType.MAJOR_GRID_LINE);
    if(majorLine == null)
      majorLine = axisLines.createLine(ChartLineTypeRecord.LineType.MAJOR_GRID_LINE);
    return majorLine;
  }

  public ElementAxisLine getMinorLine()
  {
    ElementAxisLine minorLine = axisLines.findLine(ChartLineTypeRecord.LineType.MINOR_GRID_LINE);
    if(minorLine == null)
      minorLine = axisLines.createLine(ChartLineTypeRecord.LineType.MINOR_GRID_LINE);
    return minorLine;
  }

  public ElementAxisLine getAxisLine()
  {
    ElementAxisLine axisLine = axisLines.findLine(ChartLineTypeRecord.LineType.AXIS_LINE);
    if(axisLine == null)
      axisLine = axisLines.createLine(ChartLineTypeRecord.LineType.AXIS_LINE);
    return axisLine;
  }

  public SeriesFormatRecord getSeriesFormat()
  {
    // An empty format placeholder becomes a new 4126 record at formatIndex, as with the font.
    if (formatElement.isEmpty())
    {
      RecordFactory store = StandardRecordFactory.getInstance();
      formatElement = new RecordHandlerElement(
                          store.createRecord((short) 4126));
        setChildAt(formatElement, formatIndex);
    }
    return (SeriesFormatRecord) formatElement.getRecord();
  }

  public ChartAreaRecord getAreaRecord()
  {
    return (ChartAreaRecord) areaElement.getRecord();
  }

  public ChartSeriesRecord getSeriesRecord()
  {
    if (seriesElement.isEmpty())
    {
      RecordFactory store = StandardRecordFactory.getInstance();
      seriesElement = new RecordHandlerElement(
                          store.createRecord((short) 4194));
        setChildAt(seriesElement, seriesIndex);
    }
    return (ChartSeriesRecord) seriesElement.getRecord();
  }

  public int getAxisIndex()
  {
    // Child 0 is the guid record; ElementAxisGroup uses its index to tell the primary axis (0)
    // from the depth axis (2).
    return ((ChartGuidRecord) ((RecordHandlerElement) getChild(0)).getRecord()).getIndex();
  }

  public ChartGuidRecord getGuidRecord()
  {
    return (ChartGuidRecord) ((RecordHandlerElement) getChild(0)).getRecord();
  }

  /**
   * Builds a guid record with index 0, a 4147 record and an area record, then optionally a series
   * record, a series format for primary axes and the crazyUselessHack records, closing with a 4148
   * record. The sequence is parsed into an axis, and failures are wrapped in ExcelWriterException.
   */
  protected static ElementCategoryAxis createDefault(AxisType type, boolean withSeries, boolean crazyUselessHack)
  {
    try
    {
      RecordFactory recordStore = StandardRecordFactory.getInstance();
      Vector children = new Vector();
      ChartGuidRecord guid = (ChartGuidRecord)
                                  recordStore.createRecord((short) 4125);
      guid.setIndex(0);
      children.addElement(guid);
      children.addElement(recordStore.createRecord((short) 4147));
      ChartAreaRecord area = (ChartAreaRecord)
                                  recordStore.createRecord((short) 4128);
      area.setFirstValue(1);
      area.setSecondValue(1);
      area.setThirdValue(1);
      area.setFlag1(true);
      children.addElement(area);

      if(withSeries)
      {
        ChartSeriesRecord series = (ChartSeriesRecord)
          recordStore.createRecord((short) 4194);
        series.setThirdValue(1);
        series.setFifthValue(1);
        series.setFlag32(true);
        series.setFlag64(true);
        series.setFlag128(true);
        series.setFlag4(true);
        series.setFlag2(true);
        series.setFlag1(true);
        series.setFlag8(true);
        children.addElement(series);
      }

      // Only primary axes get a series format, with outside major ticks, a transparent line and
      // labels next to the axis.
      if (type == AxisType.Primary)
      {
        SeriesFormatRecord seriesFormatRecord = (SeriesFormatRecord) recordStore
            .createRecord((short) 4126);
        seriesFormatRecord.setMajorTickType(BorderStyle.outside);
        seriesFormatRecord.setLineStyle(LineStyle.transparent);
        seriesFormatRecord.setFlagB(true);
        seriesFormatRecord.setFlagA(true);
        seriesFormatRecord.setMaskB(true);
        seriesFormatRecord.setExtraOne(77);
        seriesFormatRecord.setLabelPosition(ColorIndex.nextToAxis);
        children.addElement(seriesFormatRecord);
      }

      // ElementAxisGroup passes its 3D flag here; the records add a wall line type, a grey line
      // format and a solid area pattern.
      if(crazyUselessHack)
      {
        ChartLineTypeRecord typeRecord = (ChartLineTypeRecord)
          recordStore.createRecord((short) 4129);
        typeRecord.setLineType(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
        children.addElement(typeRecord);

        LineFormatRecord format = (LineFormatRecord)
          recordStore.createRecord((short) 4103);
        format.setColor(new RgbColor(128,128,128));
        format.setIndex(23);
        children.addElement(format);

        AreaPatternRecord areaPattern = (AreaPatternRecord)
          recordStore.createRecord((short) 4106);
        areaPattern.setPattern(Pattern.Solid);
        areaPattern.setForeground(new RgbColor(192, 192, 192));
        areaPattern.setBackgroundIndex(22);
        areaPattern.setForegroundIndex(79);
        children.addElement(areaPattern);
      }

      children.addElement(recordStore.createRecord((short) 4148));
      ElementIterator r = new ElementIterator(children);
      BiffWorkbookParser b = new BiffWorkbookParser(r);
      return b.parseCategoryAxis();
    }
    catch (Exception e)
    {
      throw new ExcelWriterException("Unable to create default CategoryAxis element.",e);
    }
  }

  public void clearHeader()
  {
    if(headerElement != null)
    {
      // The slot keeps an empty placeholder, so getHeaderElement can fill it again.
      headerElement = new PlaceholderElement((short) 4106);
      setChildAt(headerElement, headerIndex);
    }
    // The wall line goes together with the header; removeLine does nothing when there is no wall
    // line.
    axisLines.removeLine(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
  }

  public void removeUnknowns()
  {
    try
    {
      // The record cleaner visits the whole axis first, and its IOException is rethrown unchecked.
      ElementRecordCleaner c = new ElementRecordCleaner();
      accept(c);
    }
    catch(IOException ioe)
    {
      throw new ExcelWriterException("Failed removing unknowns from Axis", ioe);
    }

    if(unknowns != null)
    {
      Iterator i = unknowns.iterator();
      while(i.hasNext())
      {
        ElementUnknown u = (ElementUnknown) i.next();
        u.removeAllChildren();
      }
      unknowns = null;
    }
  }

  public void clear()
  {
    // Removes the frame child only if one is set, so a second call does nothing.
    if(frame != null)
    {
      removeChild(frame);
      frame = null;
    }
  }

  public ElementGelFrame getFrame()
  {
    return frame;
  }

  public void setFrame(ElementGelFrame _frame)
  {
    frame = _frame;
    // Inserted before the last child, which in a default axis is the closing 4148 record.
    insertChild(frame, getChildCount() - 1);
  }
}
