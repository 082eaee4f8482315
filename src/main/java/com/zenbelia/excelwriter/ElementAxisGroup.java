/*
 * Holds one axis group of a chart as an ordered child list, with a position record at the head
 * followed by axes, text, plot area and chart groups, and finds, creates, reorders and detaches
 * its axes in place. Axes are looked up only in the three slots starting at firstIndex and are
 * cached in fields. Axes created on demand go in at firstIndex plus addedCount. Before sizing,
 * arrangeAxes strips every axis at firstIndex and reinserts the set that the chart types call for.
 * detachAxes and setChildren move axes between groups and keep firstIndex and addedCount in step.
 */
package com.zenbelia.excelwriter;

import com.zenbelia.excelwriter.ChartType.ChartCategory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class ElementAxisGroup extends Element
{
  private ElementCategoryAxis categoryAxis;
  private ElementCategoryAxis depthCategoryAxis;
  private ElementValueAxis valueAxis;
  private ElementValueAxis secondaryValueAxis;
  private ElementTextCollection textCollection;
  private ElementChartGroupCollection chartGroups = null;
  /**
   * Child index where the axis slots begin; every axis lookup and insertion is counted from it.
   */
  private int firstIndex = 0;
  /**
   * Axes inserted on demand by the getters since the last detachAxes; each new one goes at
   * firstIndex + addedCount, so the first lands at firstIndex and the next right after it.
   */
  private int addedCount = 0;
  private ElementPlotArea plotArea;
  private RecordHandlerElement rangeElement;
  private AxisType axisType = AxisType.Primary;
  /**
   * Unknown children, kept so removeUnknowns can empty them; null means none were added or they
   * were already cleared.
   */
  private Vector unknowns = null;
  private boolean unknownsCleared = false;

  public void addChild(RecordHandlerElement _element)
  {
    if (_element == null)
      return;
    switch (_element.getRecordType())
    {
    // A 4175 record is remembered as the range record that getRange returns; it is still added as
    // an ordinary child.
    case 4175:
      rangeElement = _element;
      break;
    }
    super.addChild(_element);
  }

  public void addChild(ElementPlotArea elt)
  {
    plotArea = elt;
    super.addChild(plotArea);
  }

  public void addChild(ElementUnknown unknown)
  {
    if(unknowns == null)
      unknowns = new Vector();
    unknowns.addElement(unknown);
    super.addChild(unknown);
  }

  public void addChild(ElementChartGroup elementChartGroup)
  {
    super.addChild(elementChartGroup);
  }

  public void setAxisType(AxisType type)
  {
    axisType = type;
  }

  public void setChildren(Vector children)
  {
    // Taking the count before appending puts the first passed element at firstIndex, where the
    // axis lookups start; with four children already present, the axes from detachAxes land at 4,
    // 5 and so on.
    firstIndex = getChildCount();
    Enumeration e = children.elements();
    while (e.hasMoreElements())
      addChild((Element) e.nextElement());
  }

  public ElementCategoryAxis getCategoryAxis()
  {
    return getCategoryAxis(true);
  }
  public ElementCategoryAxis getCategoryAxis(boolean create)
  {
    if (categoryAxis == null)
    {
      Element child;

      // Only three slots are checked, so an axis placed further on is not found and a new one gets
      // created. A category axis with index 0 is the primary one; any other index resets the field
      // and the scan goes on.
      for (int i = firstIndex; i < firstIndex + 3; i++)
      {
        child = getChild(i);
        if (child instanceof ElementCategoryAxis)
        {
          categoryAxis = (ElementCategoryAxis) child;
          if (categoryAxis.getAxisIndex() == 0)
            break;
          categoryAxis = null;
        }
      }
    }
    if(create && categoryAxis == null)
    {
      // The new axis is 3D when any chart group has a 3D chart type.
      createCategoryAxis(hasThreeD());
      insertChild(categoryAxis, firstIndex + addedCount++);
    }
    return categoryAxis;
  }

  public ElementCategoryAxis getDepthCategoryAxis()
  {
    return getDepthCategoryAxis(true);
  }
  public ElementCategoryAxis getDepthCategoryAxis(boolean create)
  {
    if (depthCategoryAxis == null)
    {
      Element child;

      for (int i = firstIndex; i < firstIndex + 3; i++)
      {
        child = getChild(i);
        if (child instanceof ElementCategoryAxis)
        {
          depthCategoryAxis = (ElementCategoryAxis) child;
          // Index 2 marks the depth axis, the value createDepthCategoryAxis gives it.
          if (depthCategoryAxis.getAxisIndex() == 2)
            break;
          depthCategoryAxis = null;
        }
      }
    }

    if(create && depthCategoryAxis == null)
    {
      createDepthCategoryAxis();
      insertChild(depthCategoryAxis,firstIndex + addedCount++);
    }
    return depthCategoryAxis;
  }

  public ElementValueAxis getValueAxis()
  {
    return getValueAxis(true);
  }
  public ElementValueAxis getValueAxis(boolean create)
  {
    if (valueAxis == null)
    {
      Element child;

      int index = 0;
      for (int i = firstIndex; i < firstIndex + 3; i++)
      {
        child = getChild(i);
        if (child instanceof ElementValueAxis)
        {
          valueAxis = (ElementValueAxis) child;
          // Axis id 1 marks the main value axis; id 0 is what getSecondaryValueAxis looks for.
          if (valueAxis.getAxisId() == 1)
            break;
          valueAxis = null;
        }
      }
    }
    if ( create && valueAxis == null)
    {
      createValueAxis(hasThreeD());
      insertChild(valueAxis, firstIndex + addedCount++);
    }
    return valueAxis;
  }

  public ElementValueAxis getSecondaryValueAxis()
  {
    return getSecondaryValueAxis(true);
  }
  public ElementValueAxis getSecondaryValueAxis(boolean create)
  {
    if (secondaryValueAxis == null)
    {
      Element child;

      for (int i = firstIndex; i < firstIndex + 3; i++)
      {
        child = getChild(i);
        if (child instanceof ElementValueAxis)
        {
          secondaryValueAxis = (ElementValueAxis) child;
          if (secondaryValueAxis.getAxisId() == 0)
            break;
          secondaryValueAxis = null;
        }
      }
    }
    if(create && secondaryValueAxis == null)
    {
      createSecondaryValueAxis();
      insertChild(secondaryValueAxis, firstIndex + addedCount++);
    }
    return secondaryValueAxis;
  }

  private void createValueAxis(boolean is3D)
  {
    valueAxis = ElementValueAxis.createDefault(axisType, false, is3D);
    if(axisType == AxisType.Secondary)
      valueAxis.getLayoutRecord().setFlag128(true);
  }
  private void createSecondaryValueAxis()
  {
    secondaryValueAxis = ElementValueAxis.createDefault(axisType, true, false);
    secondaryValueAxis.getAxisData().setIndex(0);
    if(axisType == AxisType.Secondary)
      secondaryValueAxis.getLayoutRecord().setFlag128(true);
  }
  private void createCategoryAxis(boolean is3D)
  {
    categoryAxis = ElementCategoryAxis.createDefault(axisType, true, is3D);
    if(axisType == AxisType.Secondary)
      categoryAxis.getAreaRecord().setFlag2(true);
  }
  private void createDepthCategoryAxis()
  {
    depthCategoryAxis = ElementCategoryAxis
        .createDefault(axisType, false, false);
    // Index 2 is the value getDepthCategoryAxis scans for, so later lookups find this axis again.
    depthCategoryAxis.getGuidRecord().setIndex(2);
  }

  public void setTextCollection(ElementTextCollection _textCollection)
  {
    textCollection = _textCollection;
    addChild(textCollection);
  }

  /**
   * Reads the textCollection field directly, so a collection must have been set, or made through
   * getTextCollection, before this or getZAxisText runs.
   */
  public ElementText getXAxisText(ItemHolder holder)
  {
    ElementText text = textCollection.findText(
                            ElementTextCollection.LinkedObjectType.xAxis, 0, 0);
    if (text == null)
    {
      text = textCollection.addText(
                            ElementTextCollection.LinkedObjectType.xAxis, 0, 0,
                            holder);
    }
    return text;
  }

  public ElementText getZAxisText(ItemHolder holder)
  {
    ElementText text = textCollection.findText(
                            ElementTextCollection.LinkedObjectType.zAxis, 0, 0);
    if (text == null)
    {
      text = textCollection.addText(
                             ElementTextCollection.LinkedObjectType.zAxis, 0, 0,
                             holder);
    }
    return text;
  }

  public ElementText getYAxisText(ItemHolder holder)
  {
    // Unlike the x and z variants, this goes through getTextCollection, which makes an empty
    // collection when none is set.
    ElementText text = getTextCollection().findText(
                            ElementTextCollection.LinkedObjectType.yAxis, 0, 0);
    if (text == null)
    {
      text = getTextCollection().addText(ElementTextCollection.LinkedObjectType.yAxis,
                                         0, 0, holder);
    }
    return text;
  }

  public void addChild(ElementChartGroupCollection collection)
  {
    chartGroups = collection;
    super.addChild(collection);
  }

  public ElementChartGroupCollection getChartGroups()
  {
    return chartGroups;
  }

  public ElementTextCollection getTextCollection()
  {
    // A collection made here is appended as a child through setTextCollection.
    if (textCollection == null)
      setTextCollection(new ElementTextCollection());
    return textCollection;
  }

  public ChartPositionRecord getPositionRecord()
  {
    // Assumes child 0 is the position record, the first element createDefault builds.
    return (ChartPositionRecord)
            ((RecordHandlerElement) getChild(0)).getRecord();
  }

  public ElementPlotArea getPlotArea(boolean create)
  {
    if(plotArea == null)
    {
      // With no chart groups, the create argument itself decides whether the default plot area is
      // 3D; otherwise any pie, doughnut or 3D group makes it 3D.
      boolean is3D = create;
      if (chartGroups.getCount() > 0)
        is3D = hasPieOrThreeD();
      setPlotArea(ElementPlotArea.createDefault(is3D));
    }
    return plotArea;
  }
  public void setPlotArea(ElementPlotArea area)
  {
    if (area != null)
    {
      int index = 0;
      // The area goes before the first chart-group collection or 4148 record, whichever comes
      // first; with neither present an exception is thrown, and a null area is ignored.
      for (Iterator it = childIterator(); it.hasNext(); index++)
      {
        Element child = (Element)it.next();
        if (child instanceof ElementChartGroupCollection ||
           (child instanceof RecordHandlerElement &&
           ((RecordHandlerElement)child).getRecordType() == 4148))
        {
          super.insertChild(area, index);
          plotArea = area;
          return;
        }
      }
      throw new ExcelWriterException("Unable to insert PlotArea");
    }
  }

  public ChartRangeRecord getRange()
  {
    // Precondition: a 4175 record must have come in through addChild.
    return (ChartRangeRecord) rangeElement.getRecord();
  }

  protected void afterLoad(){}

  private void initAxes()
  {
    // Called with false so existing axes are cached in the fields without creating new ones;
    // arrangeAxes reinserts these same objects after removeAxes takes them out.
    getValueAxis(false);
    getSecondaryValueAxis(false);
    getCategoryAxis(false);
    getDepthCategoryAxis(false);
  }

  // removes every axis child found in a row at firstIndex
  private void removeAxes()
  {
    Element child;

    for (int i = firstIndex; i == firstIndex; i++)
    {
      child = getChild(i);
      if (child instanceof ElementCategoryAxis ||
          child instanceof ElementValueAxis)
      {
        removeChildAt(i);
        i--;
      }
    }
  }

  public static ElementAxisGroup createDefault(AxisType type)
  {
    try
    {
      // Builds the minimal record sequence of a group (position, 4147, range, 4148) and runs it
      // through the parser, so the result is structured like a group read from a workbook; any
      // failure is wrapped in ExcelWriterException.
      RecordFactory recordStore = StandardRecordFactory.getInstance();
      Vector children = new Vector();
      ChartPositionRecord position = (ChartPositionRecord)
          recordStore.createRecord((short) 4161);
      // Position index 0 for a primary group, 1 for a secondary one.
      position.setIndex(type == AxisType.Primary ? 0 : 1);
      position.setLeft(247);
      position.setTop(216);
      position.setRight(3127);
      position.setBottom(3362);
      children.addElement(position);
      children.addElement(recordStore.createRecord((short) 4147));
      ChartRangeRecord range = (ChartRangeRecord) recordStore
          .createRecord((short) 4175);
      range.setColStart(69);
      range.setColEnd(103);
      range.setFirstOffset(3306);
      range.setLastOffset(3794);
      children.addElement(range);
      children.addElement(recordStore.createRecord((short) 4148));
      ElementIterator r = new ElementIterator(children);
      BiffWorkbookParser b = new BiffWorkbookParser(r);
      return b.parseAxisgroup();
    }
    catch (Exception e)
    {
      throw new ExcelWriterException("Unable to create default ElementAxisGroup:",e);
    }
  }

  public void accept(ElementVisitor visitor) throws IOException
  {
    // Axes are arranged only during a size count, so the child list that gets sized is the
    // rearranged one.
    if(visitor instanceof SizeCounter)
      arrangeAxes();
    super.accept(visitor);
  }

  /**
   * Scans the chart groups in order, stopping at the first scatter or bubble group or the first
   * pie or doughnut group. Before that stop, each 3D group sets is3D and takes zFlag from bit 2 of
   * its layout record being clear, so the last such group wins.
   */
  public void arrangeAxes()
  {
    boolean is3D = false;
    boolean xyChart = false;
    boolean isPie = false;
    boolean zFlag = false;

    for (Iterator chartGroupIt = chartGroups.childIterator();
         chartGroupIt.hasNext();)
    {
      ElementChartGroup chartGroup = (ElementChartGroup) chartGroupIt.next();
      ChartType type = chartGroup.getChartType();
      ChartCategory category = type.getCategory();

      if (category == ChartCategory.Scatter ||
          category == ChartCategory.Bubble)
      {
        xyChart = true;
        break;
      }
      if (category == ChartCategory.Pie ||
          category == ChartCategory.Doughnut)
      {
        isPie = true;
        break;
      }

      if (type.is3D())
      {
        is3D = true;
        ChartLayoutRecord layoutRecord = (ChartLayoutRecord) chartGroup
            .getLayoutElement().getRecord();
        zFlag = !layoutRecord.isBit2();
      }
    }

    // Cached axes are removed and then reused. A pie or doughnut group leaves no axis children at
    // all, while a group with no chart groups falls through to the last branch and gets 2D
    // category and value axes.
    initAxes();
    removeAxes();
    if (!isPie)
    {
      if (xyChart)
      {
          // Scatter or bubble with more than one chart group gets a category axis then a value
          // axis; with a single group it gets the secondary value axis then the value axis, and
          // reused axes lose their header or frame.
          if(chartGroups.getCount() > 1)
          {
            if(categoryAxis == null)
              createCategoryAxis(false);
            else
              categoryAxis.clearHeader();
            if (valueAxis == null)
              createValueAxis(false);
            else
              valueAxis.clearFrame();
            insertChild(categoryAxis, firstIndex);
            insertChild(valueAxis, firstIndex + 1);
          }
          else
          {
            if(secondaryValueAxis == null)
              createSecondaryValueAxis();
            if (valueAxis == null)
              createValueAxis(false);
            else
              valueAxis.clearFrame();
            insertChild(secondaryValueAxis, firstIndex);
            insertChild(valueAxis, firstIndex + 1);
          }
        }
        else
        {
          // Other charts keep or create the depth axis only when zFlag is set, otherwise the
          // cached one is dropped; header and frame are cleared only on reused axes of 2D charts.
          if(zFlag)
          {
            if(depthCategoryAxis == null)
              createDepthCategoryAxis();
          }
          else
          {
            depthCategoryAxis = null;
          }
          if (categoryAxis == null)
            createCategoryAxis(is3D);
          else if(!is3D)
            categoryAxis.clearHeader();
          if(valueAxis == null)
            createValueAxis(is3D);
          else if(!is3D)
            valueAxis.clearFrame();
          // Category, value and optional depth land at firstIndex, firstIndex + 1 and firstIndex +
          // 2, the three slots the getters scan.
          insertChild(categoryAxis, firstIndex);
          insertChild(valueAxis, firstIndex + 1);
          if(depthCategoryAxis != null)
            insertChild(depthCategoryAxis,firstIndex + 2);
        }
    }
  }

  private boolean hasThreeD()
  {
    for (Iterator chartGroupIt = chartGroups.childIterator();
         chartGroupIt.hasNext();)
    {
      ElementChartGroup chartGroup = (ElementChartGroup) chartGroupIt.next();
      ChartType type = chartGroup.getChartType();
      if (type.is3D())
        return true;
    }
    return false;
  }

  /**
   * True at the first pie, doughnut or 3D chart group; false when there are no groups.
   */
  private boolean hasPieOrThreeD()
  {
    for (Iterator chartGroupIt = chartGroups.childIterator();
         chartGroupIt.hasNext();)
    {
      ElementChartGroup chartGroup = (ElementChartGroup) chartGroupIt.next();
      ChartType type = chartGroup.getChartType();
      ChartCategory category = type.getCategory();
      if (category == ChartCategory.Pie ||
          category == ChartCategory.Doughnut)
        return true;
      if (type.is3D())
        return true;
    }
    return false;  }

  public void removeUnknowns()
  {
    // Acts only when unknowns exist: empties each unknown, drops the list, sets the cleared flag,
    // removes every chart group and cleans the cached category, depth and value axes.
    if(unknowns != null)
    {
      Iterator i = unknowns.iterator();
      while(i.hasNext())
      {
        ElementUnknown u = (ElementUnknown) i.next();
        u.removeAllChildren();
      }
      unknowns = null;
      unknownsCleared = true;
      chartGroups.removeAllChildren();
      if(getCategoryAxis(false) != null)
        categoryAxis.removeUnknowns();
      if(getDepthCategoryAxis(false) != null)
        depthCategoryAxis.removeUnknowns();
      if(getValueAxis(false) != null)
        getValueAxis(false).removeUnknowns();
    }
  }

  /**
   * Takes the axes out of this group, in child order, so another group can take them with
   * setChildren; create makes the missing primary axes first.
   */
  public Vector detachAxes(boolean create)
  {
    Vector axes = new Vector();
    // The primary axes are created first when create is true, while depth and secondary axes are
    // taken only if present; null entries are skipped, so the result holds zero to four axes.
    Element[] found = {getCategoryAxis(create), getValueAxis(create), getDepthCategoryAxis(false),
        getSecondaryValueAxis(false)};
    for (int i = 0; i < found.length; i++)
    {
      if (found[i] != null)
      {
        removeChild(found[i]);
        axes.addElement(found[i]);
      }
    }
    // The fields and addedCount are reset so later getters scan from firstIndex afresh instead of
    // returning detached axes.
    categoryAxis = null;
    valueAxis = null;
    depthCategoryAxis = null;
    secondaryValueAxis = null;
    addedCount = 0;
    return axes;
  }

  /**
   * @return True if this group has a category axis whose tick labels are shown.
   */
  public boolean hasCategoryLabels()
  {
    // getCategoryAxis(false) fills the categoryAxis field when it finds an axis, and the second
    // operand then reads that field.
    return getCategoryAxis(false) != null
        && categoryAxis.getSeriesFormat().getLabelPosition() != ColorIndex.invisible;
  }

  /**
   * @return True if this group has a value axis whose tick labels are shown.
   */
  public boolean hasValueLabels()
  {
    return getValueAxis(false) != null
        && valueAxis.getAxisFormat().getLabelPosition() != ColorIndex.invisible;
  }

  /**
   * Turns false after removeUnknowns, which in turn sets the flag read by isUnknownsCleared.
   */
  public boolean hasUnknowns()
  {
    return unknowns != null;
  }

  public boolean isUnknownsCleared()
  {
    return unknownsCleared;
  }
}
