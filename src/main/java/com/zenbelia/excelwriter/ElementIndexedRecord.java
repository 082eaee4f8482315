/*
 * A record element that carries two indexes, the one it was read with and the one it will be
 * written with, plus two flags, mustBeRetained and shouldBeRemoved, stored here for other code to
 * set and read. getIndex returns the new index, so renumbering through setNewIndex changes what
 * callers see while the original stays for lookup. deepCopy gives a copy with its own record clone
 * and the same indexes, and equality depends only on the records.
 */
package com.zenbelia.excelwriter;

class ElementIndexedRecord extends RecordHandlerElement {

  private int originalIndex;
  private int newIndex = -1;
  private boolean mustBeRetained = false;
  private boolean shouldBeRemoved = false;
  private static int instanceCount = 0;

  public ElementIndexedRecord(RecordHeader header, int index) {

    super(header);
    setIndex(index);
  }

  public ElementIndexedRecord(BiffRecord record, int index) {

    super(record);
    setIndex(index);
  }

  public ElementIndexedRecord(BiffRecord record) {

    super(record);
    // With no index given, both the original and the new index start at -1.
    setIndex(-1);
  }

  protected ElementIndexedRecord() {

    super();
  }

  public int getOriginalIndex() {

    return originalIndex;
  }

  public int getNewIndex() {

    return newIndex;
  }

  public int getIndex() {

    return newIndex;
  }

  public void setIndex(int index) {

    // Setting the index resets both values, so any earlier renumbering through setNewIndex is
    // lost.
    this.originalIndex = index;
    this.newIndex = index;
  }

  public void setNewIndex(int newIndex) {
    this.newIndex = newIndex;
  }

  public Element deepCopy() {

    ElementIndexedRecord clone = (ElementIndexedRecord) super.deepCopy();

    // Make sure all properties are copied.
    clone.setOffset(this.getOffset());
    clone.dataSize = super.dataSize;
    clone.offset = super.offset;

    if (super.hasRecord()) {
      try {
        // The record is cloned so changes to the copy's record do not reach this element's record.
        clone.setRecord((BiffRecord) getRecord().clone());

        // Handle special case - cloning CellXf record.
        if (clone.getRecordType() == 224) {

          ((CellXf) clone.getRecord()).releaseChildren();
        }
      } catch (Exception e) {
        // Any failure while cloning is rethrown as an ExcelWriterException carrying the cause.
        throw new ExcelWriterException("Failed to clone record", e);
      }
    }

    // Reset the retain flag on the copy.
    clone.mustBeRetained = false;
    clone.handler = super.handler;

    // Copy the index flags over.
    clone.originalIndex = this.originalIndex;
    clone.newIndex = this.newIndex;

    return clone;
  }

  public boolean isMustBeRetained() {

    return this.mustBeRetained;
  }

  public void setMustBeRetained(boolean mustBeRetained) {

    this.mustBeRetained = mustBeRetained;
  }

  public boolean isShouldBeRemoved() {

    return this.shouldBeRemoved;
  }

  public void setShouldBeRemoved(boolean shouldBeRemoved) {

    this.shouldBeRemoved = shouldBeRemoved;
  }

  public boolean equals(Object obj) {

    if (!(obj instanceof ElementIndexedRecord)) {

      return false;
    }

    // Only the records are compared; indexes and flags play no part, so two elements with equal
    // records but different indexes are equal.
    return this.getRecord().equals(((ElementIndexedRecord) obj).getRecord());
  }

  // --- Dump method for debug purposes --- //
  public void writeTo(XmlBuilder builder) {

    // Writes one IndexedRecord element with the indexes, flags and offsets; the record's own dump
    // is nested inside only when a record is present.
    builder.startElement("IndexedRecord");
    builder.addAttribute("indexOrig", getOriginalIndex());
    builder.addAttribute("indexNew", getNewIndex());
    builder.addAttribute("mustBeRetained", isMustBeRetained());
    builder.addAttribute("shouldBeRemoved", isShouldBeRemoved());
    builder.addAttribute("desc", RecordHeader.typeName(getRecordType()));
    builder.addAttribute("offset", String.valueOf(getOffset()));
    builder.addAttribute("size", String.valueOf(getSize()));
    builder.addAttribute("type", String.valueOf(getRecordType()));
    builder.addAttribute("new_offset", String.valueOf(getNewOffset()));

    BiffRecord record = getRecord();

    if (record != null) {
      record.dump(builder);
    }

    builder.endElement();
  }
}
