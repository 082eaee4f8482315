/*
 * A cell element for records that carry many style indexes, one row style range or MulBlank
 * record, read through the StyleIndexHolder view of the record. The single xf index of the base
 * class is not used: it reports 0, ignores sets and syncs nothing. During a visit, an
 * ElementDispatcher makes each XfRemapper mark every style index in use, and a RemapDispatcher
 * makes each XfRemapper rewrite them and store the array back into the record.
 */
package com.zenbelia.excelwriter;


import java.io.IOException;
import java.util.Enumeration;

class ElementMultiXF extends ElementCellRecord implements RowSource {

  public ElementMultiXF(RowStyleRangeRecord record) {

    super();
    setRecord(record);
  }

  public ElementMultiXF(MulBlankRecord record) {

    super();
    setRecord(record);
  }

  public int getLastColumn() {

    return getStyleIndexHolder().getLastColumn();
  }

  protected void loadIndexes() {

    // The single xf index stays 0 here; the style indexes themselves are read through
    // getStyleIndexHolder.
    xfIndex = 0;

    if (hasRecord()) {

      row = ((CellLocation) getRecord()).getRow();
      column = (short) ((CellLocation) getRecord()).getColumn();
    } else {

      try {

        // When the record is not loaded, row and column are read straight from the stream: the row
        // at byte 4 and the column at byte 6 of the first 8 bytes at this element's offset, past
        // the 4-byte record header.
        byte[] bytes = new byte[8];
        handler.readBytesAt(getOffset(), bytes, 0, bytes.length);

        row = ByteUtil.readUnsignedShort(bytes, 4);
        column = ByteUtil.readUnsignedShort(bytes, 6);
      } catch (IOException ex) {

        // A read failure is rethrown as an unchecked ExcelWriterException without the cause.
        throw new ExcelWriterException("Unable to read input stream for row/col/xf indexes");
      }
    }
  }

  protected void syncXfIndex() {
    // Nothing to sync: the style indexes are held by the record itself.
  }

  public ElementMultiXF(antlr.Token tree) {
    super(tree);

  }

  public StyleIndexHolder
  getStyleIndexHolder() {

    return (StyleIndexHolder) getRecord();
  }

  public void accept(ElementVisitor visitor) throws IOException {
    // Marking or remapping happens before the base class visits, so the record already holds the
    // remapped indexes when the visit continues.
    applyRemappers(visitor);
    super.accept(visitor);

  }

  public void acceptAll(ElementVisitor visitor) throws IOException {
    applyRemappers(visitor);
    super.acceptAll(visitor);

  }

  public int getXfIndex() {
    return 0;
  }

  public void setXfIndex(int newIndex) {
  }


  private void applyRemappers(ElementVisitor visitor) {
    // A visitor that is both kinds is marked first and then remapped.
    if (visitor instanceof ElementDispatcher) {
      markStyleIndexes((ElementDispatcher) visitor);
    }

    if (visitor instanceof RemapDispatcher) {
      remapStyleIndexes((RemapDispatcher) visitor);
    }
  }

  private void markStyleIndexes(ElementDispatcher dispatcher) {
    Enumeration remappers = dispatcher.getHandlers().elements();

    // Mark all style indexes.
    while (remappers.hasMoreElements()) {
      IndexRemapper remapper = (IndexRemapper) remappers.nextElement();

      if (remapper instanceof XfRemapper) {
        // Mark the style indexes of this record.
        int[] xfIndexes = getStyleIndexHolder().getStyleIndexes();
        // Every index is marked, including repeats, so each style in use by this record is kept.
        for (int i = 0; i < xfIndexes.length; i++) {
          remapper.mark(xfIndexes[i]);
        }
      }
    }
  }

  private void remapStyleIndexes(RemapDispatcher dispatcher) {
    Enumeration remappers = dispatcher.getRemappers().elements();

    // Remap all style indexes.
    while (remappers.hasMoreElements()) {
      IndexRemapper remapper = (IndexRemapper) remappers.nextElement();

      if (remapper instanceof XfRemapper) {
        // Remap the style indexes of this record.
        int[] xfIndexes = getStyleIndexHolder().getStyleIndexes();
        for (int i = 0; i < xfIndexes.length; i++) {
          xfIndexes[i] = remapper.remapIndex(xfIndexes[i]);
        }
        // The remapped array is written back explicitly, so the record holds the new indexes even
        // if getStyleIndexes returned a copy.
        getStyleIndexHolder().setStyleIndexes(xfIndexes);
      }
    }
  }
}
