/*
 * Holds a shared string table record, and optionally a continuation element, as this element's
 * children. The record is always added first and the continuation after it, and both are kept in
 * fields so the getters need no search.
 */
package com.zenbelia.excelwriter;

/**
 * An element representing the sst record.
 *
 */
class ElementSST
		extends Element {

  private RecordHandlerElement sstRecord;
  private ElementContinue continueElement;


  public ElementSST(RecordHandlerElement sstRecord) {
    this.sstRecord = sstRecord;
    addChild(this.sstRecord);
  }


  public ElementSST(RecordHandlerElement sstRecord, ElementContinue continueElement) {
    this.sstRecord = sstRecord;
    this.continueElement = continueElement;
    addChild(this.sstRecord);
    addChild(this.continueElement);
  }


  public RecordHandlerElement getSstRecord() {

    return sstRecord;
  }


  public ElementContinue getContinueElement() {

    return this.continueElement;
  }


  /**
   * The description quotes only the record's own description; the continuation element is left
   * out.
   */
  public String describe() {
    StringBuffer buff = new StringBuffer(toString());
    buff.append(" record=\"");
    buff.append(sstRecord.describe());
    buff.append("\"");

    return buff.toString();
  }


  public String toString() {
    return "SST";
  }
}
