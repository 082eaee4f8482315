/*
 * Represents a rectangular block of cells on one worksheet and runs bulk operations on it, while
 * the cell data itself stays in the sheet model. Position and size are kept in a CellRect. Each
 * operation reads them, turns relative indices into absolute ones where needed, and walks the
 * block with RectIterator or PopulatedIterator, passing each cell, row or column change to the
 * sheet model. Merging and array formulas make the top-left cell the anchor and point every other
 * cell in the block at it. The resize and move setters copy their changes into the optional name
 * element.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * Region methods such as getFirstRow report absolute sheet coordinates taken from rect. The
 * relative helpers (getRelativeCell and the *At methods) add the rect origin first.
 */
class SheetArea implements Region {
  /* Instance Variables  -----------------------------------------------------------*/
  /// This is the actual model that all of the data belongs to.  A SheetArea
  /// does not have any data associated with it;  It is simply a rectangular region
  /// within a sheet.
  private CellDataModel sheet;
  /**
   * Shared merge registry for the sheet. merge() adds this block's rect to it, and subArea passes
   * it on so child areas record into the same registry.
   */
  private MergeCellsElement mergeCells;
  /**
   * Zero-based origin plus row and column counts. All bounds checks and iteration ranges are
   * computed from it.
   */
  private CellRect rect;
  /**
   * May be null. The formula constructor never assigns it, and the setters skip the mirroring step
   * in that case.
   */
  private NameElement nameElement;
  /**
   * Lazily created wrapper returned by asArea. It is created once and reused for later calls.
   */
  private Area areaCache;
  /**
   * Lazily built the first time getStyles is called. The palette is read from the workbook context
   * at that moment only.
   */
  private BorderApplier styleCache;

  /// Creates a sheet area is a rectangular region within a sheet;  it can
  /// be used to set a rectangular block of cells within a sheet to a given
  /// value.  Areas can also be used to import large amounts of external data into
  /// the model.
  public SheetArea(CellDataModel sheet, MergeCellsElement merges,
                   NameElement nameElement,
                   int first_row, int first_col, int row_count, int col_count) {
    this.nameElement = nameElement;
    this.mergeCells = merges;
    this.sheet = sheet;
    this.rect = new CellRect(first_row, first_col, row_count, col_count);
    validate();
  }

  /**
   * Runs after the first constructor builds rect and rejects impossible geometry. For example,
   * firstRow 65530 with rowCount 10 gives 65540 > 65536 and throws. Only the first failing check
   * is reported.
   */
  private void validate() {
    if (rect.getFirstCol() < 0) {
      throw new RuntimeException(
              "Cannot create area.  The first column of an area must be >= '0'."
      );
    } else if (rect.getFirstRow() < 0) {
      throw new RuntimeException(
              "Cannot create area.  The first row of an area must be >= '0'."
      );
    } else if (rect.getRowCount() <= 0) {
      throw new RuntimeException(
              "Cannot create area.  An area must have > '0' rows."
      );
    } else if (rect.getColCount() <= 0) {
      throw new RuntimeException(
              "Cannot create area.  An area must have > '0' columns."
      );
    } else if ((rect.getRowCount() + rect.getFirstRow()) > 65536) {
      throw new RuntimeException("Cannot create area.  The the first row plus "
                                 + "the number or rows must not exceed the "
                                 + "maximum number of rows in an Excel worksheet"
                                 + "(65536)."
      );
    } else if ((rect.getColCount() + rect.getFirstCol()) > 256) {
      throw new RuntimeException("Cannot create area.  The the first column "
                                 + "plus the number or columns must not exceed "
                                 + "the maximum number of columns in an Excel " +
                                 "worksheet" + "(256).");
    }
  }

  /// Create a SheetArea from a Sheet Area formula.
  public SheetArea(CellDataModel sheet, MergeCellsElement merges, String formula) {
    this.mergeCells = merges;
    this.sheet = sheet;
    String local_formula = null;
    // The sheet model must be assigned before this line, because getSheet() is used to reach the
    // worksheet the parser resolves names against.
    SheetModel worksheet = getSheet().getWorksheet();
    FormulaParserApi parser = new FormulaParser(worksheet, false);
    // Adds a leading '=' when it is missing, so "A1:B2" and "=A1:B2" parse the same way.
    if (formula.charAt(0) != '=') {
      local_formula = "=" + formula;
    } else {
      local_formula = formula;
    }

    parser.parse(local_formula);
    Token ptg = parser.getRoot();
    AreaReference aref = null;
    int rowCount = 0;
    int colCount = 0;
    // Only the root token is inspected. The formula must parse to a single area reference, and any
    // other root type, such as a lone cell or a sheet-qualified range, falls into the default
    // branch and throws.
    switch (ptg.getType()) {
      // area reference token types
      case 37:
      case 69:
        aref = (AreaReference) ptg;
        // The reference ends are inclusive, so the count is last minus first plus one. For
        // example, rows 2..5 give 4 rows.
        rowCount = aref.getRowLast() - aref.getRowFirst() + 1;
        colCount = aref.getColLast() - aref.getColFirst() + 1;
        this.rect = new CellRect(aref.getRowFirst(), aref.getColFirst(), rowCount,
                                 colCount);
        break;
      default:
        String message = "Failed to create Area from formula.  "
                         + "Invalid ptg type: " + ptg.getXmlName() + ".  "
                         + "Formulas used to create an area must "
                         + "not contain a sheet referenece.";
        throw new RuntimeException(message);

    }
  }

  /**
   * Returns the reference prefixed with '=', so it can be passed back to the formula constructor.
   */
  public String getFormula() {
    StringBuffer formula = new StringBuffer();
    formula.append("=");
    formula.append(getReference());
    return formula.toString();
  }

  /**
   * last_row and last_col are exclusive zero-based ends. The one-based row of the first cell is
   * first_row + 1, and the exclusive last_row already equals the one-based last row. For example,
   * first_row 4 and last_row 14 give rows 5 to 14; columns take last_col - 1.
   */
  public static String buildReference(String sheet_name, int first_row, int last_row,
                                      int first_col, int last_col) {
    StringBuffer new_sheet_name = new StringBuffer();

    new_sheet_name.append("'");
    new_sheet_name.append(sheet_name);
    new_sheet_name.append("'!");

    new_sheet_name.append(CellReference2.columnName(first_col));
    new_sheet_name.append(first_row + 1);
    // The range suffix after ':' is added only when a start index is below its end.
    if ((first_row < last_row) || (first_col < last_col)) {
      new_sheet_name.append(":");
      new_sheet_name.append(CellReference2.columnName(last_col - 1));
      new_sheet_name.append(last_row);
    }
    return new_sheet_name.toString();
  }

  /**
   * Passes first + count as the end values, which is the exclusive form buildReference expects.
   */
  public String getReference() {
    return buildReference(this.sheet.getWorksheet().getSheetName(),
                          rect.getFirstRow(),
                          rect.getFirstRow() + rect.getRowCount(),
                          rect.getFirstCol(),
                          rect.getFirstCol() + rect.getColCount()
    );
  }

  public Iterator iterator() {
    return new RectIterator(this.sheet, this);
  }

  public MergeCellsElement getMergeCells() {
    return this.mergeCells;
  }

  public int getColCount() {
    return this.rect.getColCount();
  }

  public int getFirstCol() {
    return this.rect.getFirstCol();
  }

  public int getFirstRow() {
    return this.rect.getFirstRow();
  }

  public int getRowCount() {
    return this.rect.getRowCount();
  }

  public CellDataModel getSheet() {
    return this.sheet;
  }

  /**
   * Returns the cell at the area's origin in absolute coordinates, as handed back by the sheet
   * model.
   */
  public CellModel getFirstCell() {
    return this.sheet.getCell(rect.getFirstRow(), rect.getFirstCol());
  }

  /// Returns the cell at the given row and column offsets within this area.
  public CellModel getRelativeCell(int row, int col) {
    return this.sheet.getCell(this.toRowIndex(row), this.toColIndex(col));
  }

  /**
   * Unlike getRelativeCell, the row and column here are absolute sheet coordinates, and they are
   * not checked against this area.
   */
  public CellModel getCell(int row, int col) {
    return this.sheet.getCell(row, col);
  }

  public Area asArea() {
    if (areaCache == null) {
      areaCache = new WorksheetArea(this);
    }
    return areaCache;
  }

  public int getSheetIndex() {
    return this.sheet.getWorksheet().getIndex();
  }

  public CellModel setText(String text) {
    throw new RuntimeException("Not implemented");
  }

  public void mergeAndCenter() {
    this.merge(false);
  }

  public void merge(boolean no_alignment) {
    // A one-by-one block is left unchanged: no anchor flag, no alignment and no registry entry.
    if ((this.rect.getRowCount() <= 1) && (this.rect.getColCount() <= 1)) {
      return;
    }
    RectIterator iter = new RectIterator(this.sheet, this);
    int first_row = this.getFirstRow();
    int first_col = this.getFirstCol();

    CellModel first_cell = this.getFirstCell();
    // The top-left cell becomes the anchor. Its record is pointed at it before the overlap checks
    // run.
    ElementCellRecord shared_rec = (ElementCellRecord) first_cell.getRecord();
    shared_rec.setListener(first_cell);
    if (first_cell.isFormulaShared()) {
      throw new RuntimeException("Failed to merge cells.  Merged "
                                 + "cells cannot overlap.  The first "
                                 + "cell:  row - " + first_cell.getRow()
                                 + " col - " + first_cell.getColumn()
                                 + " is already merged."
      );
    }
    // Scans the whole block before anything changes, so a block that touches an existing merge
    // throws before the anchor is flagged or any cell is converted.
    RectIterator check_iter = new RectIterator(this.sheet, this);
    while (check_iter.hasNext()) {
      CellModel check_cell = (CellModel) check_iter.next();
      if (check_cell.isFormulaShared()) {
        throw new RuntimeException("Failed to merge cells.  Merged "
                                   + "cells cannot overlap.  The "
                                   + "cell:  row - " + check_cell.getRow()
                                   + " col - " + check_cell.getColumn()
                                   + " is already merged."
        );
      }
    }
    // The anchor is flagged shared here. A later merge that includes this cell fails at the check
    // above.
    first_cell.setFormulaShared(true);
    if (!no_alignment) {
      first_cell.getStyle().setHorizontalAlignment(Style.HAlign.Center);
      first_cell.getStyle().setVerticalAlignment(Style.VAlign.Bottom);
    }
    CellModel next_cell = null;
    while (iter.hasNext()) {
      next_cell = (CellModel) iter.next();
      // While the anchor reads as Blank, the value of the first non-blank cell in reading order is
      // pulled into it. If that value prints as empty text, the cell's formula is copied instead.
      if ((first_cell.getValueType() == Cell.CellValueType.Blank) &&
          (next_cell.getValueType() != Cell.CellValueType.Blank)) {
        String text = String.valueOf(next_cell.getValue());
        if (!text.equals("")) {
          first_cell.setValue(next_cell.getValue());
        } else {
          first_cell.setFormula(next_cell.getFormula());
        }
      }

      int row = next_cell.getRow();
      int col = next_cell.getColumn();
      // Every cell except the anchor becomes a MERGE cell that points to the anchor and to this
      // area.
      if (!((row == first_row) && (col == first_col))) {
        shared_rec = (ElementCellRecord) next_cell.getRecord();
        shared_rec.setListener(next_cell);
        next_cell.setCellKind(CellModel.CellKind.MERGE, first_cell, this);
      }
    }
    // Registers the same CellRect object, not a copy, so later changes made through this area's
    // setters also change the registered range.
    this.mergeCells.addRange(this.getRect());
  }

  CellRect getRect() {
    return this.rect;
  }

  public void applyStyle(CellFormat2 new_format) {
    RectIterator iter = new RectIterator(this.sheet, this);
    CellModel cell = null;
    while (iter.hasNext()) {
      cell = (CellModel) iter.next();
      cell.applyStyle(new_format);

    }
  }

  /**
   * Uses PopulatedIterator, so only cells the sheet already has are visited and no empty cells are
   * created.
   */
  public void clearContents() {
    PopulatedIterator iter = new PopulatedIterator(this.sheet, this);
    CellModel cell = null;
    while (iter.hasNext()) {
      cell = (CellModel) iter.next();
      cell.clearValue();
    }
  }

  /**
   * Range-checks only the new value. The count is unchanged, so the last row moves with the first
   * row.
   */
  public void setFirstRow(int i) {
    if (!(0 <= i && i <= 65535)) {
      throw new IllegalArgumentException(
              "The first row must be in the range 0 to 65535.");
    }
    this.rect.setFirstRow(i);
    // Keeps the name element's first row in line with rect.
    if (this.nameElement != null) {
      this.nameElement.setFirstRow(i);
    }
  }

  public void setFirstCol(int i) {
    if (!(0 <= i && i <= 255)) {
      throw new IllegalArgumentException(
              "The first column must be in the range 0 to 255.");
    }
    this.rect.setFirstCol(i);
    if (this.nameElement != null) {
      this.nameElement.setFirstColumn(i);
    }
  }

  /**
   * Unlike validate(), this accepts a count of 0. The name element receives the recomputed last
   * column, first + count - 1.
   */
  public void setColCount(int i) {
    if (!(0 <= i && i <= 256)) {
      throw new IllegalArgumentException(
              "The column count must be in the range 0 to 256.");
    }
    this.rect.setColCount(i);
    if (this.nameElement != null) {
      this.nameElement.setLastColumn(this.rect.getLastCol());
    }

  }

  public void setRowCount(int i) {
    if (!(0 <= i && i <= 65536)) {
      throw new IllegalArgumentException(
              "The row count must be in the range 0 to 65536.");
    }
    this.rect.setRowCount(i);
    if (this.nameElement != null) {
      this.nameElement.setLastRow(this.rect.getLastRow());
    }

  }

  public void setFormula(String formula) {
    throw new RuntimeException("Not implemented");
  }

  public void applyFormat(CellFormat2 format) {
    RectIterator iter = new RectIterator(this.sheet, this);
    CellModel cell = null;

    while (iter.hasNext()) {
      cell = (CellModel) iter.next();
      cell.setStyle(format);
    }
  }

  /**
   * The first two arguments are passed unchanged to createMergeRegion together with this area's
   * merge registry. firstPopulatedArea passes absolute row and column numbers here.
   */
  public SheetArea subArea(int row_offset, int col_offset, int row_count,
                           int col_count) {
    return this.getSheet().createMergeRegion(this.mergeCells,
                                             row_offset, col_offset, row_count,
                                             col_count
    );
  }

  /**
   * The palette comes from the worksheet context. The final true is passed to BorderApplier
   * unchanged.
   */
  public BorderApplier getStyles() {
    if (styleCache == null) {
      styleCache = new BorderApplier(this,
                                     sheet.getWorksheet().getContext().getPalette(),
                                     true);
    }
    return styleCache;
  }

  public Comment2 addComment(String author) {
    return this.getSheet().getWorksheet().getTextBuilder().createComment(this, author,
                                                                   null);
  }

  public SheetArea derive(DataCursor cursor, ImportOptions options) {
    return DataImporter.importData(this, cursor, options);
  }

  public void setRowsHidden(boolean value) {
    this.sheet.getWorksheet().setRowsHidden(this.rect.getFirstRow(),
                                            this.rect.getRowCount(), value);
  }

  public void setColumnsHidden(boolean value) {
    this.sheet.getWorksheet().setColumnsHidden(this.rect.getFirstCol(),
                                               this.rect.getColCount(), value);
  }

  public void autoFitRows() {
    this.sheet.getWorksheet().autoFitRows(this.rect.getFirstRow(),
                                          this.rect.getRowCount());
  }

  public void autoFitColumns() {
    this.sheet.getWorksheet().autoFitColumns(this.rect.getFirstCol(),
                                             this.rect.getColCount());
  }

  /**
   * Finds the smallest box holding every populated cell in the block. For example, in rows 0..9
   * and columns 0..4 with cells only at (2,3) and (5,1), the result starts at row 2, column 1 and
   * spans 4 rows and 3 columns.
   */
  public SheetArea firstPopulatedArea() {
    int cFirstRow = this.rect.getFirstRow();
    int cLastRow = cFirstRow + this.rect.getRowCount() - 1;
    int cFirstCol = this.rect.getFirstCol();
    int cLastCol = cFirstCol + this.rect.getColCount() - 1;
    // 255 and -1 are starting values that the first hit replaces through min and max. The
    // firstPopRow value of -1 marks that nothing was found.
    int firstPopCol = 255, lastPopCol = -1;
    int firstPopRow = -1, lastPopRow = -1;
    int col = cFirstCol;

    for (int row = cFirstRow; row <= cLastRow; row++) {
      for (; col <= cLastCol; col++) {
        if (this.sheet.hasCell(row, col)) {
          if (firstPopRow == -1) {
            firstPopRow = row;
          }
          firstPopCol = Math.min(firstPopCol, col);
          lastPopCol = Math.max(lastPopCol, col);
          lastPopRow = Math.max(lastPopRow, row);
        }

      }
      // The column loop shares col with the outer scope, so it is set back to the first column
      // before the next row.
      col = cFirstCol;
    }

    if (firstPopRow == -1) {
      throw new ExcelWriterException(
              "There are no populated cells in this Area.");
    }

    // If no cell is found, the method throws before this line, so the counts here are always at
    // least one.
    return this.subArea(firstPopRow, firstPopCol, lastPopRow - firstPopRow + 1,
                        lastPopCol - firstPopCol + 1);
  }

  /**
   * Despite the name, this sets the width in characters of every column the area spans. The rows
   * are not used.
   */
  public void fillWithNumber(double value) {
    int col = this.rect.getFirstCol();
    int colCount = this.rect.getColCount();
    int lastCol = col + colCount - 1;

    for (; col <= lastCol; col++) {
      this.sheet.getWorksheet().getColumnModel(col).setWidthInChars(value);
    }
  }

  /**
   * colIndex is relative to the area's first column and is translated by toColIndex, which throws
   * when it reaches past the last column.
   */
  public void setNumberAt(int colIndex, double value) {
    this.sheet.getWorksheet().getColumnModel(this.toColIndex(colIndex)).setWidthInChars(value);
  }

  public double getNumberAt(int colIndex) {
    return this.sheet.getWorksheet().getColumnModel(this.toColIndex(colIndex)).getWidthInChars();
  }

  /**
   * Sets the width of every spanned column in points, where fillWithNumber uses characters.
   */
  public void fillWithValue(double value) {
    int col = this.rect.getFirstCol();
    int colCount = this.rect.getColCount();
    int lastCol = col + colCount - 1;

    for (; col <= lastCol; col++) {
      this.sheet.getWorksheet().getColumnModel(col).setWidthInPoints(value);
    }
  }

  public void setValueAt(int colIndex, double value) {
    this.sheet.getWorksheet().getColumnModel(this.toColIndex(colIndex)).setWidthInPoints(value);
  }

  public double getValueAt(int colIndex) {
    return this.sheet.getWorksheet().getColumnModel(this.toColIndex(colIndex)).getWidthInPoints();
  }

  /**
   * Sets the height of every row in the area to the same value.
   */
  public void fillWithRowValue(double value) {
    int row = this.rect.getFirstRow();
    int rowCount = this.rect.getRowCount();
    int lastRow = row + rowCount - 1;

    for (; row <= lastRow; row++) {
      this.sheet.getWorksheet().getRowModel(row).setHeight(value);
    }
  }

  public void setRowValue(int rowIndex, double value) {
    this.sheet.getWorksheet().getRowModel(this.toRowIndex(rowIndex)).setHeight(value);
  }

  public double getRowValue(int rowIndex) {
    return this.sheet.getWorksheet().getRowModel(this.toRowIndex(rowIndex)).getHeight();
  }

  /**
   * Turns an offset within the area into a sheet row. With first row 4 and 10 rows, offset 9 gives
   * 13, while offset 10 gives 14, which exceeds the last row 13 and throws. Only the upper bound
   * is checked.
   */
  private int toRowIndex(int rowIndex) {
    int row = this.rect.getFirstRow();
    if (rowIndex + row > row + this.rect.getRowCount() - 1) {
      throw new ExcelWriterException(
              "The row specified at rowIndex = " + rowIndex +
              ", does not exist within this Area.");
    }

    return rowIndex + row;
  }

  private int toColIndex(int colIndex) {
    int col = this.rect.getFirstCol();
    if (colIndex + col > col + this.rect.getColCount() - 1) {
      throw new ExcelWriterException(
              "The row specified at rowIndex = " + colIndex +
              ", does not exist within this Area.");
    }

    return colIndex + col;
  }

  /**
   * The text must start with '{' and end with '}'. Anything else throws without touching any cell.
   */
  public void setArrayFormula(String formula) {
    if (formula.startsWith("{") && formula.endsWith("}")) {
      int firstRow = this.rect.getFirstRow();
      int lastRow = firstRow + this.rect.getRowCount() - 1;
      int firstCol = this.rect.getFirstCol();
      int lastCol = firstCol + this.rect.getColCount() - 1;

      // Offset (0,0) is the anchor cell. It must be neither shared nor modified, so this block
      // cannot overlap an earlier array formula or merge at its origin.
      CellModel startCell = this.getRelativeCell(0, 0);
      if (startCell.isFormulaShared() || startCell.isModified()) {
        throw new ExcelWriterException(
                "Array entered formulas cannot overlap other Arrays or Merged Cells");
      }

      // The anchor stores the formula with inclusive bounds: the last row and last column are
      // first + count - 1.
      startCell.setArrayFormula(formula, firstRow, lastRow, firstCol, lastCol);
      startCell.setModified(true);

      // Registers the start cell as the listener of its record
      ElementCellRecord shared_rec = (ElementCellRecord) startCell.getRecord();
      shared_rec.setListener(startCell);

      RectIterator iter = new RectIterator(this.sheet, this);
      CellModel cell = null;
      while (iter.hasNext()) {
        cell = (CellModel) iter.next();
        int row = cell.getRow();
        int col = cell.getColumn();

        // Other cells are checked one at a time as they are reached. A conflict throws after the
        // anchor and the earlier cells have already been converted. Each converted cell loses its
        // value and points back to the anchor.
        if (!((row == firstRow) && (col == firstCol))) {
          if (cell.isFormulaShared() || cell.isModified()) {
            throw new ExcelWriterException(
                    "Array entered formulas cannot overlap other Arrays or Merged Cells");
          }

          cell.clearValue();
          shared_rec = (ElementCellRecord) cell.getRecord();
          shared_rec.setListener(cell);
          cell.setCellKind(CellModel.CellKind.ARRAY_FORMULA, startCell, this);
        }
      }

    } else {
      throw new ExcelWriterException(
              "Formulas set on Areas must be array entered formulas. They must be surrounded by { and }");
    }

  }

  /**
   * Returns the origin cell's text, or an empty string when that cell holds any other value type.
   */
  public String getCellText() {
    CellModel cell = this.getRelativeCell(0, 0);
    if (cell.getValueType() == Cell.CellValueType.Text) {
      return (String) cell.getValue();
    } else {
      return "";
    }
  }

  public String toFormulaString() {
    return this.getFormula();
  }

  /**
   * Each column in the block is auto-fitted using only the rows of this block, not the whole
   * sheet.
   */
  public void resetColumnWidths() {
    SheetModel ws = this.sheet.getWorksheet();

    int cFirstRow = this.rect.getFirstRow();
    int cLastRow = cFirstRow + this.rect.getRowCount() - 1;
    int cFirstCol = this.rect.getFirstCol();
    int cLastCol = cFirstCol + this.rect.getColCount() - 1;

    for (int col = cFirstCol; col <= cLastCol; col++) {
      ws.getColumnModel(col).autoFitRange(cFirstRow, cLastRow);
    }
  }

  /**
   * Each row in the block is auto-fitted using only the columns of this block.
   */
  public void resetRowHeights() {
    int cFirstRow = this.rect.getFirstRow();
    int cLastRow = cFirstRow + this.rect.getRowCount() - 1;
    int cFirstCol = this.rect.getFirstCol();
    int cLastCol = cFirstCol + this.rect.getColCount() - 1;

    SheetModel ws = this.sheet.getWorksheet();

    for (int row = cFirstRow; row <= cLastRow; row++) {
      ws.getRowModel(row).autoFitRange(cFirstCol, cLastCol);
    }
  }

  /* RectIterator is an Iterator for all Cells contained in a SheetArea.  It*/ /* iterates over the cells in reading order:  left-to-right then top-to-bottom.*/
  private class RectIterator implements Iterator {
    /**
     * The fields are package-visible so that PopulatedIterator can move the cursor directly. The
     * geometry is captured at construction, so later resizes of the area do not change a running
     * iteration.
     */
    CellDataModel sheet;
    SheetArea area = null;
    int rowCount = 0;
    int currentRow = 0;
    int firstRow = 0;
    int firstCol = 0;
    int colCount = 0;
    int currentCol = 0;

    RectIterator(CellDataModel sheet, SheetArea rect) {
      this.sheet = sheet;
      this.area = rect;
      this.rowCount = this.area.getRowCount();
      this.colCount = this.area.getColCount();
      this.currentCol = this.area.getFirstCol();
      this.currentRow = this.area.getFirstRow();
      this.firstRow = this.currentRow;
      this.firstCol = this.currentCol;
    }

    /**
     * Iteration ends when the number of rows passed reaches rowCount. For example, with 2 rows
     * starting at row 4, it stops once currentRow becomes 6.
     */
    public boolean hasNext() {
      if (this.rowCount > (this.currentRow - this.firstRow)) {
        return true;
      } else {
        return false;
      }
    }

    public Object next() {
      CellModel cell = this.sheet.getCell(this.currentRow, this.currentCol);

      // Moves the cursor after reading the cell. When the cursor passes the last column, it wraps
      // to the first column of the next row, which gives left-to-right, top-to-bottom order.
      this.currentCol += 1;
      if (this.currentCol >= this.firstCol + this.colCount) {
        // One row will be finished and we are
        // ready for next run
        this.currentCol = this.firstCol;
        this.currentRow += 1;
      }

      return cell;
    }

    public void remove() {
      throw new RuntimeException("Not implemented");
    }
  }

  /* PopulatedIterator is an iterator for all Populated Cells contained in a */
  /* SheetArea.  It iterates over the cells in reading order:  left-to-right
   * then top-to-bottom.*/
  class PopulatedIterator extends RectIterator {
    PopulatedIterator(CellDataModel sheet, SheetArea rect) {
      super(sheet, rect);
    }

    /**
     * Skips ahead before the row check, so true means the cursor sits on a cell the sheet has.
     */
    public boolean hasNext() {
      this.advanceToPopulated();
      return super.hasNext();
    }

    /**
     * Stops either on an existing cell or once the cursor has moved past the last row. In the
     * second case hasNext reports false.
     */
    private void advanceToPopulated() {
      while (((this.currentRow - this.firstRow) < this.rowCount) &&
             (!this.sheet.hasCell(this.currentRow, this.currentCol))) {
        this.currentCol += 1;
        if (this.currentCol >= this.firstCol + this.colCount) {
          // One row will be finished and we are
          // ready for next run
          this.currentCol = this.firstCol;
          this.currentRow += 1;
        }
      }
    }

    /**
     * Advances again before reading, so calling next without hasNext still returns only existing
     * cells. After hasNext, this step does nothing.
     */
    public Object next() {
      this.advanceToPopulated();
      return super.next();
    }
  }
}
