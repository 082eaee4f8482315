/*
 * Declares what a rectangular block of cells exposes: its position, its size, its cells and its
 * sub-areas.
 */
package com.zenbelia.excelwriter;

interface Region {
  int getFirstCol();

  int getFirstRow();

  int getColCount();

  int getRowCount();

  CellModel getCell(int row, int col);

  SheetArea subArea(int first_row, int first_col, int row_count, int col_count);
}
