package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.Vector;

/**
 * ElementRow is a non-BIFF element that represents a ROW record and its descendant
 * cell records.  This class provides methods for accessing and modifying both
 * the ROW record and cell records.
 */
class ElementRow
		extends LeafElement
		implements RowSource {

  private RecordHandlerElement rowRecord = null;
  private RowData cellTable;
  private ElementCellStream cellStream;
  private boolean loaded = false;


  public ElementRow(RecordHandlerElement rowRecord) {
    this.rowRecord = rowRecord;
    super.offset = this.rowRecord.getOffset();
  }



  /**
   * Return the cell at the specified column.
   */
  public ElementCellRecord getCell(int column) {
    reload();
    if (hasChildren()) {
      ArrayList cells = getChildren();
      int cellCount = cells.size();
      for (int i = 0; i < cellCount; i++) {
        ElementCellRecord cell = (ElementCellRecord) cells.get(i);
        if (cell.getColumn() == column) {
          return cell;
        }
      }
    }
    return null;
  }


  public void applyFormat(int col, int xfIndex) {
    throw new RuntimeException("Not implemented");
  }

  public void removeCell(int col) {
    // If no cell has this column, null is passed to removeChild.
    ElementCellRecord cell = getCell(col);
    super.removeChild(cell);
  }

  public void collapse() {
    throw new RuntimeException("Not implemented");
  }


  protected void setPosition(long newPosition) {
    super.setPosition(newPosition);
    super.setOffset(newPosition);
    rowRecord.setPosition(newPosition);
  }



  /**
   * Access the ROW record for this row.
   */
  public RowRecord getRowRecord() {

    return (RowRecord) rowRecord.getRecord();
  }


  /**
   * Get the row index.
   */
  public int getRowIndex() {
    return readRowIndex(false);
  }


  /**
   * Get the row index.
   * @param forceDiskRead Setting this to true will force the index to be read directly from the
   * underlying input instead of being read from the row record.
   */
  public int readRowIndex(boolean forceDiskRead) {

    int rowIndex = -1;

    try {

      if (forceDiskRead) {

        long offset = ((LeafElement) rowRecord).offset;
        // Reads 32 bytes at the record's offset; the unsigned short at byte 4 is used as the row
        // index.
        byte[] recordHeader = new byte[32];
        ((RecordHandlerElement) rowRecord).handler.readBytesAt(offset, recordHeader, 0, 32);

        rowIndex = ByteUtils.readUnsignedShort(recordHeader, 4);
      }
      else {
        rowIndex = getRowRecord().getRowIndex();
      }

    }
    catch (Exception ex) {
      throw new ExcelWriterException("Failed to get record", ex);
    }

    return rowIndex;
  }


  /**
   * Have the cell records for this row been loaded yet?
   */
  public boolean isLoaded() {
    return loaded;
  }


  /**
   * Expands the multi-cell records among the children into single cell records.
   * This is done once after each merge; getCell always calls it first.
   */
  public void reload() {
    // Runs once per merge because the loaded flag is set afterwards; cells added or removed later
    // are never expanded again.
    if (!loaded) {

      if (hasChildren()) {

        ArrayList kids = getChildren();
        int kidCount = kids.size();

        for (int i = 0; i < kidCount; i++) {

          ElementCellRecord cell = (ElementCellRecord) kids.get(i);

          // Each multi-cell record is swapped for its single cells. The index and count both step
          // back so the element that moves into this slot is still checked.
          if (cell.getRecordType() == 190) {
            addRkCells((RowStyleRangeRecord) cell.getRecord());
            this.removeChild(cell);
            i--;
            kidCount--;
          }
          else if (cell.getRecordType() == 189) {
            addBlankCells((MulBlankRecord) cell.getRecord());
            this.removeChild(cell);
            i--;
            kidCount--;
          }
        }
      }
      loaded = true;
    }
  }


  public Element deepCopy() {
    ElementRow copy = (ElementRow) super.deepCopy();
    copy.rowRecord = (RecordHandlerElement) rowRecord.deepCopy();
    copy.cellTable = null;
    return copy;
  }


  public void write(OutputStream out) throws IOException {
    // Write the record of the row
    rowRecord.writeTo(out);
    // Write all the of the rows children
    writeChildren(out);
  }


  /**
   * Update the row bounds of this row based on the current set of cell children.
   */
  public void updateRowBounds() {

    reload();

    // With no cells the bounds stay first 1024 and last 0.
    int firstCol = 1024;
    int lastCol = 0;

    if (hasChildren()) {

      ArrayList cells = getChildren();
      int cellCount = cells.size();

      for (int i = 0; i < cellCount; i++) {

        ElementCellRecord cell = (ElementCellRecord) cells.get(i);
        firstCol = Math.min(cell.getColumn(), firstCol);
        lastCol = Math.max(cell.getColumn(), lastCol);
      }
    }

    RowRecord row = (RowRecord) rowRecord.getRecord();
    row.setFirstColumn(firstCol);
    row.setLastColumn(lastCol);
  }


  private void flushPendingCells(ArrayList pending, ArrayList result) {

    int pendingCount = pending.size();

    // A run of two or more becomes one multi-cell record, a lone cell is kept as it is, and an
    // empty list does nothing.
    if (pendingCount > 1) {

      // The whole run shares the first cell's type, because a change of type always flushes the
      // run first.
      if (((ElementCellRecord) pending.get(0)).getRecordType() == 513) {
        // Combine the run into one record that holds only the format indexes.
        RowStyleRangeRecord rk = (RowStyleRangeRecord) BiffRecord.create((short) 190);
        rk.setRow(getRowIndex());
        rk.setColumn(((ElementCellRecord) pending.get(0)).getColumn());
        rk.setLastColumn(((ElementCellRecord) pending.get((pendingCount - 1))).getColumn());
        int[] ignfe = new int[pendingCount];
        for (int i = 0; i < pendingCount; i++) {
          ignfe[i] = ((ElementCellRecord) pending.get(i)).getXfIndex();
        }
        rk.setStyleIndexes(ignfe);
        result.add(new ElementMultiXF(rk));
      }
      else {
        // Combine the run into one record that holds format indexes and values.
        MulBlankRecord blanks = (MulBlankRecord) BiffRecord.create((short) 189);
        blanks.setRow(getRowIndex());
        blanks.setColumn(((ElementCellRecord) pending.get(0)).getColumn());
        blanks.setLastColumn(((ElementCellRecord) pending.get((pendingCount - 1))).getColumn());
        XfRange[] ranges = new XfRange[pendingCount];
        for (int i = 0; i < pendingCount; i++) {
          ElementCellRecord cell = (ElementCellRecord) pending.get(i);
          CellValueRecord value = (CellValueRecord) cell.getRecord();
          ranges[i] = new XfRange(cell.getXfIndex(), value.getRawRk());
        }
        blanks.setColumnEntries(ranges);
        result.add(new ElementMultiXF(blanks));
      }
      pending.clear();
    }
    else if (pendingCount == 1) {
      result.add(pending.get(0));
      pending.clear();
    }
  }


  private void classifyCell(ElementCellRecord cell, ArrayList rkOrBlank, ArrayList others) {

    switch (cell.getRecordType()) {

      case 513:
        rkOrBlank.add(cell);
        break;

      case 638:
        rkOrBlank.add(cell);
        break;

      default:
        others.add(cell);
        break;
    }
  }


  private void mergeCells() {

    ArrayList rkOrBlank = new ArrayList();
    ArrayList others = new ArrayList();
    int lastColumn = -1;
    short previousType = -1;

    ArrayList cells = getChildren();

    // The cells are sorted in place first, since runs are found by comparing each cell with the
    // one before it.
    Collections.sort(cells);

    int cellCount = cells.size();
    for (int i = 0; i < cellCount; i++) {

      ElementCellRecord cell = (ElementCellRecord) cells.get(i);

      int currentColumn = cell.getColumn();
      short currentType = cell.getRecordType();

      // The first cell takes its own type so it is not counted as a type change; lastColumn -1
      // still makes it flush the empty pending list.
      if (i == 0) {
        previousType = currentType;
      }

      // A run ends when the record type changes or a column is skipped. For columns 3, 4, 6 of one
      // type, 3 and 4 are pending together and 6 starts a new run.
      if (currentType != previousType || currentColumn != (lastColumn + 1)) {
        flushPendingCells(rkOrBlank, others);
        classifyCell(cell, rkOrBlank, others);
      }
      else {
        classifyCell(cell, rkOrBlank, others);
      }

      previousType = currentType;
      lastColumn = currentColumn;
    }

    flushPendingCells(rkOrBlank, others);

    // Only others reaches the children, so every pending run must be flushed into it first.
    replaceChildren(others);
  }


  protected int computeSize() throws IOException {

    int elementSize = 0;
    elementSize = rowRecord.getSize();

    reload();

    // Compute the sizes of the cells...
    if (hasChildren()) {

      // Merging rewrites the children, so the first and last cells are read only after it.
      mergeCells();
      loaded = false;
      ArrayList cells = this.getChildren();
      int cellCount = cells.size();

      RowRecord rrecord = (RowRecord) ((RecordHandlerElement) rowRecord).getRecord();
      rrecord.setFirstColumn(((ElementCellRecord) cells.get(0)).getColumn());

      ElementCellRecord lastCell = (ElementCellRecord) cells.get((cellCount - 1));
      // A multi-cell element spans up to its own last column, so the bound comes from that and not
      // from its first column. The stored last column is one past the last cell.
      if (lastCell instanceof ElementMultiXF) {
        rrecord.setLastColumn(((ElementMultiXF) lastCell).getLastColumn() + 1);
      }
      else {
        rrecord.setLastColumn(lastCell.getColumn() + 1);
      }

      for (int i = 0; i < cellCount; i++) {
        RecordHandlerElement cell = (RecordHandlerElement) cells.get(i);
        elementSize += cell.computeSize();
        if (cell.getChildCount() > 0) {
          Iterator subCells = cell.childIterator();
          while (subCells.hasNext()) {
            cell = (RecordHandlerElement) subCells.next();
            elementSize += cell.computeSize();
          }
        }
      }
    }
    return elementSize;
  }


  public void replaceCell(ElementCellRecord cellElement) {
    reload();
    int col = cellElement.getColumn();
    if (hasChildren()) {

      ArrayList cells = getChildren();
      int cellCount = cells.size();

      for (int i = 0; i < cellCount; i++) {
        ElementCellRecord cell = (ElementCellRecord) cells.get(i);
        if (col == cell.getColumn()) {
          // Only the first cell with a matching column is removed; the new cell is then added even
          // when none matched.
          cells.remove(i);
          break;
        }
      }
    }
    addChild(cellElement);
  }


  /**
   * Adds a child cell for each cell described by the specified multi-cell record.
   * @param rkData The multi-cell record to be parsed.
   */
  private void addRkCells(RowStyleRangeRecord rkData) {

    SixByteRecord[] cells = rkData.createCells();
    int cellCount = cells.length;

    for (int i = 0; i < cellCount; i++) {
      ElementCellRecord cell = new ElementCellRecord();
      cell.setRecord(cells[i]);
      addChild(cell);
    }
  }


  /**
   * Adds a child cell for each cell described by the specified multi-cell record.
   * @param blanks The multi-cell record to be parsed.
   */
  private void addBlankCells(MulBlankRecord blanks) {

    CellValueRecord[] cells = blanks.toRkRecords();
    int cellCount = cells.length;

    for (int i = 0; i < cellCount; i++) {
      ElementCellRecord cell = new ElementCellRecord();
      cell.setRecord(cells[i]);
      addChild(cell);
    }
  }


  private int getRowIndexOfFirstCell() {

    reload();

    // Starts at -1, and Math.min with a column index of 0 or more keeps -1, so this returns -1
    // whatever the cells are.
    int rowIndex = -1;
    ArrayList cells;
    int cellCount;

    if (hasChildren()) {
      cells = getChildren();
      cellCount = cells.size();
      for (int i = 0; i < cellCount; i++) {
        ElementCellRecord cell = (ElementCellRecord) cells.get(i);
        rowIndex = Math.min(cell.getColumn(), rowIndex);
      }
    }
    return rowIndex;
  }


  /**
   * Combines the collected cells into one multi-cell record and stores it in the map,
   * keyed by its first column.
   * @param blanks A reference to a vector containing the currently collected list of cells.
   */
  private void flushBlanks(Vector blanks, SortedMap multiXfElements) throws IOException {

    if (blanks.size() > 0) {
      MulBlankRecord mulBlankRecord = (MulBlankRecord) BiffRecord.create((short) 189);
      mulBlankRecord.setRow(readRowIndex(false));
      int column = 0;
      int blankCount = blanks.size();
      XfRange xfRanges[] = new XfRange[blankCount];
      for (int i = 0; i < blankCount; i++) {
        CellValueRecord blankRecord = (CellValueRecord) blanks.get(i);
        xfRanges[i] = mulBlankRecord.createColumnEntry(blankRecord.getIxfe(), blankRecord.getRawRk());
        // The first column is the map key. The last column is set only when there are two or more
        // cells, so a single cell leaves it unset.
        if (i == 0) {
          column = blankRecord.getColumn();
          mulBlankRecord.setColumn(column);
        }
        else if (i == blankCount - 1) {
          mulBlankRecord.setLastColumn(blankRecord.getColumn());
        }
      }
      mulBlankRecord.setColumnEntries(xfRanges);
      ElementMultiXF mxf = new ElementMultiXF(mulBlankRecord);
      multiXfElements.put(new Integer(column), mxf);
      blanks.removeAllElements();
      mulBlankRecord = null;
    }
  }


  /**
   * Writes all of the child records belonging to this ROW record.
   *
   * @param out The output stream to write to.
   */
  private void writeChildren(OutputStream out) {

    if (hasChildren()) {

      for (int i = 0; i < getChildren().size(); i++) {
        RecordHandlerElement cell = (RecordHandlerElement) getChildren().get(i);

        try {
          cell.writeTo(out);
        }
        catch (Exception e) {
          throw new ExcelWriterException("Failed to write child record", e);
        }

      }
    }
  }


  /**
   * Gets the size of all child records belonging to this ROW record.
   * @return The size of all child records.
   */
  private int childrenSize() {

    int currentPosition = 0;

    if (hasChildren()) {

      for (int i = 0; i < getChildren().size(); i++) {
        RecordHandlerElement cell = (RecordHandlerElement) getChildren().get(i);
        currentPosition += cell.getSize();
      }
    }
    return currentPosition;
  }


  /**
   * Combines the collected cells into one multi-cell record holding only format indexes
   * and stores it in the map, keyed by its first column.
   */
  private void flushRks(ArrayList sixByteRecords, SortedMap multiXfElements) {

    if (sixByteRecords != null && sixByteRecords.size() > 0) {

      RowStyleRangeRecord mulRkRecord = (RowStyleRangeRecord) BiffRecord.create((short) 190);
      mulRkRecord.setRow(readRowIndex(false));
      int column = 0;
      int rkCount = sixByteRecords.size();
      int[] ixfes = new int[rkCount];

      for (int i = 0; i < rkCount; i++) {

        SixByteRecord rk = (SixByteRecord) sixByteRecords.get(i);
        ixfes[i] = rk.getIxfe();

        // As in flushBlanks, a run of one never sets the last column.
        if (i == 0) {
          column = rk.getColumn();
          mulRkRecord.setColumn(rk.getColumn());
        }
        else if (i == rkCount - 1) {
          mulRkRecord.setLastColumn(rk.getColumn());
        }
      }
      mulRkRecord.setStyleIndexes(ixfes);

      ElementMultiXF mxf = new ElementMultiXF(mulRkRecord);
      multiXfElements.put(new Integer(column), mxf);
      sixByteRecords.clear();
      mulRkRecord = null;
    }
  }


  public String describe() {
    StringBuffer buff = new StringBuffer(toString());
    return buff.toString();
  }


  public String toString() {
    String str = "Row";
    return str;
  }


  /**
   * Returns the size in bytes of the child records of this element,
   * including a four byte header for each record.
   * @return The size in bytes of the child records.
   */
  public int getRecordSize() throws IOException {
    int totalSize = 0;
    // Each child counts its record size plus a 4-byte header, then adds the sizes of any nested
    // range cells.
    Iterator children = childIterator();
    while (children.hasNext()) {
      RecordHandlerElement cell = (RecordHandlerElement) children.next();
      totalSize += cell.getRecord().getLength() + 4;
      Iterator cellsInRange = cell.childIterator();
      if (cellsInRange.hasNext()) {
        while (cellsInRange.hasNext()) {
          cell = (RecordHandlerElement) cellsInRange.next();
          totalSize += cell.getSize();
        }
      }
    }
    return totalSize;
  }

  /**
   * The row number to be written into each record contained within this element
   * @param rowNumber The row number
   */
  public void setRowNumber(int rowNumber)
      throws IOException {
    int zeroRowNumber = rowNumber;
    RowRecord row = (RowRecord) rowRecord.getRecord();
    row.setRowIndex(zeroRowNumber);
    updateCellRows(zeroRowNumber);
  }

  private void updateCellRows(int zeroRowNumber) {
    try {
      if (!isLoaded())
        reload();
      int cellCount = getChildCount();
      for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
        ElementCellRecord cell = (ElementCellRecord) getChild(cellIndex);
        cell.setRow(zeroRowNumber);
      }
    }
    catch (Exception ex) {
      throw new ExcelWriterException("Failed to update cell records with new row number", ex);
    }
  }

  public void insertColumn(int columnNumber)
      throws IOException {
    reload();
    if (hasChildren()) {
      ArrayList cells = new ArrayList();
      ArrayList children = getChildren();
      int childCount = children.size();
      for (int i = 0; i < childCount; i++) {
        ElementCellRecord cell = (ElementCellRecord) children.get(i);
        int zeroBasedColumn = cell.getColumn();
        // Cells at or right of the inserted column shift one place to the right.
        if (zeroBasedColumn >= columnNumber) {
          cell.setColumn(zeroBasedColumn + 1);
        }
        cells.add(cell);
      }
      replaceChildren(cells);
    }
  }

  public void removeColumn(int columnNumber) {
    reload();
    if (hasChildren()) {
      ArrayList cells = new ArrayList();
      int childCount = getChildren().size();
      for (int i = 0; i < childCount; i++) {
        ElementCellRecord cell = (ElementCellRecord) getChild(i);
        int zeroBasedColumn = cell.getColumn();
        // The cell in the removed column is dropped, and cells to its right shift one place left.
        if (zeroBasedColumn < columnNumber)
          cells.add(cell);
        else {
          if (zeroBasedColumn > columnNumber) {
            cell.setColumn(zeroBasedColumn - 1);
            cells.add(cell);
          }
        }
      }
      replaceChildren(cells);
    }
  }

  public void setCellTable(RowData rowData) {
    this.cellTable = rowData;
  }

  public RowData getCellTable() {
    reload();
    // A cell stream must be set before the first call if no cell table was set.
    if (cellTable == null)
      cellTable = new RowData(this.cellStream.getCellDataModel(), this);
    return cellTable;
  }

  public void setCellStream(ElementCellStream elementCellStream) {
    cellStream = elementCellStream;
  }

  public CellModel getCellValue(int columnNumber) {
    reload();
    ElementCellRecord cell = getCell(columnNumber);
    CellModel returnValue = null;
    // Reading a missing column creates the cell and adds it to the row.
    if (cell == null) {
      cell = createCell(columnNumber);
      addChild(cell);
    }
    returnValue = cell.getListener();
    if (returnValue == null) {
      // The cell table may still be null here if getCellTable was never called.
      returnValue = new CellReference(cellTable, cell);
    }
    return returnValue;
  }

  private ElementCellRecord createCell(int columnNumber) {
    // The format index defaults to 15. The row's format is used when the row is ghost-dirty,
    // otherwise a nonzero column style.
    int xfIndex = 15;
    if (getRowRecord().isGhostDirty())
      xfIndex = getRowRecord().getXfIndex();
    else {
      ElementColumns columns = cellStream.getCellDataModel().getWorksheet().getStream().getColumns();
      if (columns.hasColumn(columnNumber)) {
        int colIndex = columns.getColumnInfo(columnNumber, 0).getXfIndex();
        if (colIndex != 0) xfIndex = colIndex;
      }
    }
    return new ElementCellRecord(getRowIndex(), (short) columnNumber, xfIndex);
  }

  public int getXfIndex() {

    RowRecord row = getRowRecord();
    // A row that is not ghost-dirty reports format 15, and setXfIndex ignores it.
    if (!row.isGhostDirty()) return 15;
    return row.getXfIndex();
  }

  public void setXfIndex(int formatIndex) {

    RowRecord row = getRowRecord();
    if (row.isGhostDirty()) row.setXfIndex(formatIndex);
  }

  public Iterator cellIterator() {
    if (hasChildren()) {
      AbstractList cells = getChildren();
      // Sorts the live children list, so it reorders the row itself.
      Collections.sort(cells);
      return cells.iterator();
    }
    return EmptyIterator.getInstance();
  }


}
