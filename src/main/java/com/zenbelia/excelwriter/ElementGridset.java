/*
 * Groups a sheet's records and remembers those of types 128, 129, 130 and 549 as they are added,
 * so getters can return the typed records. The getters for types 128, 129 and 549 create a default
 * record and append it as the last child when none was added. The type-130 getter has no default
 * and needs that record to have been added first.
 */
package com.zenbelia.excelwriter;

class ElementGridset extends Element {

  private RecordHandlerElement flagElement;
  private RecordHandlerElement bitFieldsElement;
  private RecordHandlerElement flagsIndexElement;
  private RecordHandlerElement fourIntElement;

  public ElementGridset() {

    super();
  }

  /**
   * Every non-null record is appended; the switch only records which child holds each tracked
   * type, and a later record of the same type replaces the earlier reference.
   */
  public void addChild(RecordHandlerElement element) {

    if (element == null) {

      return;
    }

    switch (element.getRecordType()) {

      case 129:
        bitFieldsElement = element;
        break;

      case 130:
        flagElement = element;
        break;

      case 549:
        flagsIndexElement = element;
        break;

      case 128:
        fourIntElement = element;
        break;
    }

    super.addChild(element);
  }

  public BooleanFlagRecord getFlagRecord() {
    // Requires a type-130 record to have been added; unlike the other getters it creates no
    // default.
    return (BooleanFlagRecord) flagElement.getRecord();
  }

  public BitFieldsRecord getBitFieldsRecord() {
    if (bitFieldsElement == null) {
      // The default record has bits three, four and six set and bit one cleared before it is
      // appended.
      BitFieldsRecord photogenic = (BitFieldsRecord) StandardRecordFactory.getInstance().createRecord((short) 129);
      photogenic.setBitFour(true);
      photogenic.setBitThree(true);
      photogenic.setBitOne(false);
      photogenic.setBitSix(true);
      this.bitFieldsElement = new RecordHandlerElement(photogenic);
      // The base addChild is called directly because the field is already set here.
      super.addChild(bitFieldsElement);
    }
    return (BitFieldsRecord) bitFieldsElement.getRecord();
  }

  public FlagsIndexRecord
  getFlagsIndexRecord() {
    if (flagsIndexElement == null) {
      FlagsIndexRecord record = (FlagsIndexRecord) StandardRecordFactory.getInstance().createRecord((short) 549);
      // A newly created type-549 record starts with the value 0xFF.
      record.setValue(0xFF);
      this.flagsIndexElement = new RecordHandlerElement(record);
      super.addChild(flagsIndexElement);
    }
    return (FlagsIndexRecord) flagsIndexElement.getRecord();
  }

  public FourIntRecord
  getFourIntRecord() {
    if (fourIntElement == null) {
      FourIntRecord record = (FourIntRecord) StandardRecordFactory.getInstance().createRecord((short) 128);
      this.fourIntElement = new RecordHandlerElement(record);
      super.addChild(fourIntElement);
    }
    return (FourIntRecord) fourIntElement.getRecord();
  }
}
