/*
 * Holds one chart legend entry, keyed by the index in the ChartFormat record that must be its
 * first child. createDefault builds an entry with just that record; getOrCreateText later appends
 * a type-4147 record, a text element and a type-4148 record. The text element is remembered when
 * added, so later calls return it instead of adding more.
 */
package com.zenbelia.excelwriter;

class ElementLegendException extends Element {

  private ElementText text = null;

  /**
   * Add the passed <CODE>RecordHandlerElement</CODE> to the collection.
   *
   * @param child the <CODE>RecordHandlerElement</CODE> to add to the
   *              <CODE>ElementLegendException</CODE>.
   */
  public void addChild(RecordHandlerElement child) {

    super.addChild(child);
  }

  /**
   * Add the passed <CODE>ElementText</CODE> to the collection.
   *
   * @param text the <CODE>ElementText</CODE> instance to add to the
   *             <CODE>ElementLegendException</CODE>.
   */
  public void addChild(ElementText text) {

    // hasText and getOrCreateText both depend on this field being set here.
    this.text = text;

    super.addChild(text);
  }

  public ChartFormatRecord getChartFormat() {

    return (ChartFormatRecord)
        ((RecordHandlerElement) getChild(0)).getRecord();
  }

  public ElementText getOrCreateText(ItemHolder seriesParent) {
    if (text == null) {
      RecordFactory rs = StandardRecordFactory.getInstance();
      // The text is appended between a type-4147 record and a type-4148 record, in that order.
      addChild(
          new RecordHandlerElement(rs.createRecord((short) 4147)));
      ElementText created = new ElementText();
      created.addTextObject(seriesParent);
      // The new text takes its content directly rather than from a worksheet link: TEXT_OR_TITLE
      // identifier, DIRECT_ENTRY reference type.
      created.getLinkedData().getLinkedReference()
          .setLinkIdentifier(LinkedReferenceRecord.LinkIdentifier.TEXT_OR_TITLE);
      created.getLinkedData().getLinkedReference()
          .setReferenceType(LinkedReferenceRecord.ReferenceType.DIRECT_ENTRY);
      // This call resolves to the ElementText overload, which stores the text field, so the method
      // returns the new element.
      addChild(created);
      addChild(
          new RecordHandlerElement(rs.createRecord((short) 4148)));
    }
    return text;
  }

  public static ElementLegendException createDefault(int exception) {
    try {
      ElementLegendException element = new ElementLegendException();
      ChartFormatRecord chartFormat = (ChartFormatRecord) StandardRecordFactory.getInstance().createRecord((short) 4163);

      // The index given here is what ElementLegendExceptionCollection.findByIndex matches against.
      chartFormat.setIndex(exception);

      element.addChild(new RecordHandlerElement(chartFormat));

      return element;
    } catch (Exception e) {
      // Any failure while building the record is rethrown with the cause attached.
      throw new ExcelWriterException(
          "Unable to create default LegendException element.", e);
    }
  }

  public boolean hasText() {
    return text != null;
  }
}
