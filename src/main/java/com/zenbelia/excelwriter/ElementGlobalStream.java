/*
 * Holds the workbook-global part of the stream as an ordered list of child elements, and keeps
 * direct references to the children other code looks up: sheet list, string table, fonts, formats,
 * styles, xfs, drawing group, protection and a few single records picked out by record type. Most
 * typed addChild overloads append the child through the base class and also remember it in a
 * field, so getters return the same object that will be written. Names, supbooks, the type-91
 * record and the palette are created or swapped in on demand. Before a SizeCounter visits, pending
 * VBA records are flushed so the measured sizes include them.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ElementGlobalStream extends Element {


  private ElementBoundsheets boundSheets;
  private ElementStringTable stringTable;
  private RecordHandlerElement windowRecord;
  private RecordHandlerElement supportRecord;
  private ElementFonts fonts;
  private ElementFormats formats;
  private ElementStyles styles;
  private ElementXfs xfs;
  private DrawingGroupElement drawingGroup;
  private RecordHandlerElement paletteRecord;

  /**
   * Created on first call to getNames when not set by addChild; adding a SupbooksElement
   * overwrites it with that element's names.
   */
  private NamesElement names = null;
  private SupbooksElement supbooks = null;

  /**
   * Holds the type-91 record as added, which may be a placeholder; getFormatRecord swaps a
   * placeholder for a real record in place.
   */
  private RecordHandlerElement formatPlaceholder;

  /**
   * When true, accept flushes vbaRecords before a SizeCounter visit, so vbaRecords must have been
   * added through its addChild by then.
   */
  private boolean vbaRecordsPending = false;
  private ElementVBARecords vbaRecords = null;

  private ElementProtection protection;

  /**
   * Constructs a new instance.
   */
  public ElementGlobalStream() {

    super();
  }

  /**
   * Every non-null record is appended as a child; four record types are also remembered so their
   * getters can find them without searching the children.
   */
  public void addChild(RecordHandlerElement element) {

    if (element == null) {

      return;
    }

    switch (element.getRecordType()) {

      case 61:
        // Only the first type-61 record is kept; later ones are still appended as children but
        // getWindowRecord keeps returning the first.
        if (windowRecord == null) {
          windowRecord = element;
        }
        break;

      case 91:
        formatPlaceholder = element;
        break;

      case 146:
        paletteRecord = element;
        break;

      case 2057:
        supportRecord = element;
        break;
    }

    super.addChild(element);
  }

  public void addChild(ElementXfs xfs) {

    this.xfs = xfs;
    super.addChild(xfs);
  }

  /**
   * add ElementProtection
   */
  public void addChild(ElementProtection protection) {
    this.protection = protection;
    // Adding a protection element always marks it protected, whatever its earlier state.
    this.protection.setProtected(true);
    super.addChild(protection);
  }

  public void addChild(ElementVBARecords vbaRecords) {

    this.vbaRecords = vbaRecords;
    super.addChild(vbaRecords);
  }

  public void addChild(ElementUnknown unknown) {

    super.addChild(unknown);
  }

  public void addChild(ElementCountry country) {

    super.addChild(country);
  }

  public void addChild(ElementRecalcId id) {

    super.addChild(id);
  }

  public void addChild(ElementBoundsheets boundSheets) {

    this.boundSheets = boundSheets;
    super.addChild(boundSheets);
  }

  public ElementBoundsheets getBoundSheets() {

    return boundSheets;
  }

  public void addChild(ElementStringTable stringTable) {

    this.stringTable = stringTable;
    super.addChild(stringTable);
  }

  public void addChild(ElementFonts fonts) {

    this.fonts = fonts;
    super.addChild(fonts);
  }

  public void addChild(ElementFormats formats) {

    this.formats = formats;
    super.addChild(formats);
  }

  public NamesElement getNames() {
    // The element made here is kept only in the field; it is not appended as a child.
    if (names == null) {
      names = new NamesElement();
    }
    return names;
  }

  public SupbooksElement getSupbooks() {
    if (supbooks == null) {
      // A new SupbooksElement starts from a fresh record of type 430 made by the standard factory.
      SupBook supbookRecord = (SupBook) StandardRecordFactory.getInstance().createRecord((short) 430);
      supbooks = new SupbooksElement(new RecordHandlerElement(supbookRecord));
    }
    return supbooks;
  }

  public void addChild(NamesElement names) {
    this.names = names;
    super.addChild(names);
  }

  public void addChild(SupbooksElement supbooks) {
    this.supbooks = supbooks;
    super.addChild(supbooks);

    // The supbooks element's names replace any names element remembered earlier, so the order of
    // the two addChild calls decides which one getNames returns.
    names = this.supbooks.getNames();
  }

  public void setSupbooks(SupbooksElement supbooks, ElementGlobalStream dest) {
    if (supbooks == null) {
      return;
    }
    // The element is appended here before populateStream runs on dest, which may be another stream
    // than this one.
    super.addChild(supbooks);

    this.supbooks = supbooks;
    this.supbooks.populateStream(dest);

    names = this.supbooks.getNames();
  }


  /**
   * Goes through getSupbooks, so asking for the extern sheet creates a supbooks element when none
   * exists yet.
   */
  public ExternSheetElement getExternSheet() {
    return getSupbooks().getExternSheet();
  }


  public void addChild(ElementStyles styles) {

    this.styles = styles;
    super.addChild(styles);
  }

  public void addChild(ElementHyperlinks hyperlinks) {

    super.addChild(hyperlinks);
  }

  public void addChild(DrawingGroupElement element) {

    drawingGroup = element;
    super.addChild(drawingGroup);
  }

  public ElementStringTable getStringTable() {

    return stringTable;
  }

  public ElementFonts getFonts() {

    return fonts;
  }

  public ElementStyles getStyles() {

    return styles;
  }

  public ElementFormats getFormats() {

    return formats;
  }

  public ElementXfs getXfs() {

    return xfs;
  }

  public DrawingGroupElement getDrawingGroup() {

    if (!drawingGroup.hasContent()) {
      drawingGroup.initializeNewDrawingGroup();
    }

    return drawingGroup;
  }

  public RecordHandlerElement getSupportRecord() {

    return supportRecord;
  }

  public RecordHandlerElement getWindowRecord() {

    return windowRecord;
  }

  /**
   * While the stored element is a placeholder, it is replaced in place by a real record of type
   * 91. Later calls return that same record.
   */
  public RecordHandlerElement getFormatRecord() {
    // Requires that a type-91 record was added through addChild; otherwise the field is null.
    if (formatPlaceholder.isPlaceholder()) {
      RecordHandlerElement placeholder = formatPlaceholder;
      formatPlaceholder = new RecordHandlerElement(BiffRecord.create((short) 91));
      // The new record takes the placeholder's position among the children, so the write order of
      // the global records does not change.
      replaceChild(formatPlaceholder, placeholder);
    }

    return formatPlaceholder;
  }

  public RecordHandlerElement getPaletteRecord() {
    return paletteRecord;
  }

  public void setPalette(PaletteRecord palette) {
    // Only one palette is kept: a second call is ignored until removePalette clears the field.
    if (paletteRecord != null) {
      return;
    }
    paletteRecord = new RecordHandlerElement(palette);

    // The palette record is inserted directly after the first ElementStyles child.
    int size = getChildren().size();
    for (int i = 0; i < size; ++i) {
      if (getChild(i) instanceof ElementStyles) {
        insertChild(paletteRecord, i + 1);
        return;
      }
    }
  }

  public void removePalette() {
    if (paletteRecord == null) {
      return;
    }
    int size = getChildren().size();
    for (int i = 0; i < size; ++i) {
      // Matches by identity, so only the palette element this stream holds is removed, even if an
      // equal record exists elsewhere.
      if (getChild(i) == (paletteRecord)) {
        removeChildAt(i);
        break;
      }
    }
    // Clearing the field lets a later setPalette add a palette again.
    paletteRecord = null;
  }

  public void addDefaultRecord() {
    // Child 0 is expected to be a record handler; when it carries nested elements, the new type-47
    // record becomes the first of those, otherwise it becomes the stream's second child.
    RecordHeaderWrapper records = ((RecordHandlerElement) getChild(0)).getRecords();

    if (records.hasElements()) {
      records.getElements().insertElementAt(new RecordHandlerElement(StandardRecordFactory.getInstance().createRecord((short) 47)), 0);
    } else {
      insertChild(new RecordHandlerElement(StandardRecordFactory.getInstance().createRecord((short) 47)), 1);
    }
  }

  public void setVbaRecordsPending(boolean vbaRecordsPending) {
    this.vbaRecordsPending = vbaRecordsPending;
  }

  public void accept(ElementVisitor visitor) throws IOException {
    // Only a SizeCounter triggers the flush, so sizes are counted with the VBA records in their
    // final form before other visitors run.
    if (visitor instanceof SizeCounter) {
      if (vbaRecordsPending) {
        vbaRecords.flush();
      }
    }
    super.accept(visitor);
  }

  public ElementProtection getProtection() {
    return protection;
  }
}
