/*
 * Wraps one hyperlink record for writing and keeps its cell range in step with row and column
 * shifts on its sheet. The record comes either directly as a HyperlinkRecord or inside a
 * RecordHandlerElement; size and output both follow whichever is set, with the wrapped element
 * taking precedence. As a SheetRecordListener it receives model changes and shifts its range only
 * for changes on the worksheet its parent collection belongs to.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

class ElementHyperlink extends RecordHandlerElement
    implements SheetRecordListener {

  private ElementHyperlinks hyperlinks;
  /**
   * Set by the constructor taking a RecordHandlerElement and a parent; when set, computeSize and
   * write delegate to it.
   */
  private RecordHandlerElement record;
  private HyperlinkRecord hyperlinkRecord;

  public ElementHyperlink(ElementHyperlinks hyperlinks,
                          HyperlinkRecord hyperlinkRecord) {

    super(hyperlinkRecord);

    this.hyperlinkRecord = hyperlinkRecord;

    this.hyperlinks = hyperlinks;
  }

  /**
   * This constructor sets neither a record nor a parent, so computeSize and write throw on such an
   * instance.
   */
  public ElementHyperlink(RecordHandlerElement record) {

    super();
  }

  public ElementHyperlink(ElementHyperlinks hyperlinks,
                          RecordHandlerElement record) {

    super();

    this.record = record;

    this.hyperlinks = hyperlinks;
  }


  public void onRecord(ModelChange modelChange) {
    ItemHolder itemHolder = modelChange.getSource();

    if (itemHolder instanceof SheetModel) {

      // The sheet index is reached through the parent collection's worksheet stream, so changes
      // coming from other sheets leave this range untouched.
      if (modelChange.getSourceIndex() !=
          hyperlinks.getWorksheetStream().getCellStream().
          getCellDataModel().getWorksheet().getIndex()) {
        return;
      }

      getHyperlinkRecord().getRange().applyShift(modelChange);
    }
  }

  HyperlinkRecord getHyperlinkRecord() {
    // Cached on first use: taken from the wrapped element's record when the link was built from a
    // RecordHandlerElement.
    if (hyperlinkRecord == null) {
      hyperlinkRecord = (HyperlinkRecord) record.getRecord();
    }
    return hyperlinkRecord;
  }

  public int computeSize() throws IOException {
    if (record != null) {
      return record.getSize();
    } else if (hyperlinkRecord != null) {
      // The record is measured as written, with its 4-byte header.
      return hyperlinkRecord.toBytes().length;
    } else {
      throw new RuntimeException("ElementHyperlink.computeSize() - we should never be here.");
    }
  }

  public void write(OutputStream stream) throws IOException {
    if (record != null) {
      // Checked in the same order as computeSize, so the byte count reported matches the bytes
      // written.
      record.write(stream);
    } else if (hyperlinkRecord != null) {
      stream.write(hyperlinkRecord.toBytes());
    } else {
      throw new RuntimeException("ElementHyperlink.write() - we should never be here.");
    }
  }

  public CellRect getRange() {
    return getHyperlinkRecord().getRange();
  }
}
