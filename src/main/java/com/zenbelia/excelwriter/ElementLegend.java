package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * Legend children sit in a fixed order: condition at 0, chart range at 2, then an optional text
 * at 3 and frame after it.
 */
class ElementLegend extends Element {
  private ElementText text = null;
  private ElementFrame frame = null;

  private boolean visible = true;

  /**
   * Add the passed <CODE>RecordHandlerElement</CODE> to the collection.
   *
   * @param child the <CODE>RecordHandlerElement</CODE> to add to the
   *              <CODE>ElementLegend</CODE>.
   */
  public void addChild(RecordHandlerElement child) {
    super.addChild(child);
  }

  /**
   * Add the passed <CODE>ElementText</CODE> to the collection.
   *
   * @param text the <CODE>ElementText</CODE> instance to add to the
   *             <CODE>ElementLegend</CODE>.
   */
  public void addChild(ElementText text) {
    this.text = text;
    super.addChild(text);
  }

  /**
   * Add the passed <CODE>ElementFrame</CODE> to the collection.
   *
   * @param frame the <CODE>ElementFrame</CODE> instance to add to the
   *              <CODE>ElementLegend</CODE>.
   */
  public void addChild(ElementFrame frame) {
    this.frame = frame;
    super.addChild(frame);
  }

  public ConditionRecord getConditionRecord() {
    return (ConditionRecord) ((RecordHandlerElement) getChild(0)).getRecord();
  }

  public ChartRangeRecord getChartRange() {
    return (ChartRangeRecord) ((RecordHandlerElement) getChild(2)).getRecord();
  }

  public ElementText getOrCreateText(boolean create, ItemHolder seriesParent) {
    if (text == null && create) {
      text = new ElementText();

      text.addLinkedObject(ElementTextCollection.LinkedObjectType.chartTitle, 0, 0, seriesParent);

      // Text comes right after POS, ahead of any frame.
      insertChild(text, 3);
    }
    return text;
  }

  public ElementFrame getOrCreateFrame(boolean create) {
    if (frame == null && create) {
      frame = new ElementFrame();
      frame.initDefaults(false);
      // A new frame goes after the text when there is one.
      insertChild(frame, text == null ? 3 : 4);
    }
    return frame;
  }


  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
  
  
  /**
   * Builds a default legend from the condition record, a type 4147 record, the chart range and a
   * type 4148 record, in that order. Any failure is rethrown as ExcelWriterException.
   */
  public static ElementLegend createDefault() {
    try {
      RecordFactory rs = StandardRecordFactory.getInstance();
      Vector records = new Vector();

      ConditionRecord cond = (ConditionRecord)
          rs.createRecord((short) 4117);

      cond.setConditionType(ConditionType.right);
      cond.setComparisonOperator(ComparisonOperator.medium);
      cond.setFlag1(true);
      cond.setFlag2(true);
      cond.setFlag3(true);
      cond.setFlag4(true);
      cond.setFlag5(true);

      records.addElement(cond);

      cond.setFirstRow(0xE56);
      cond.setLastRow(0x709);
      cond.setFirstColumn(0x134);
      cond.setLastColumn(0xD2);

      records.addElement(rs.createRecord((short) 4147));

      ChartRangeRecord chri = (ChartRangeRecord)
          rs.createRecord((short) 4175);

      chri.setRowStart(0x05);
      chri.setColStart(0xE56);
      chri.setColEnd(0x709);

      records.addElement(chri);

      records.addElement(rs.createRecord((short) 4148));
      BiffWorkbookParser maker = new BiffWorkbookParser(new ElementIterator(records));

      return maker.parseLegend();
    } catch (Exception e) {
      throw new ExcelWriterException(e);
    }
  }




}
