package com.zenbelia.excelwriter;

///  Provides an easy way to manage the shifting of cell rectangles as rows
///  and columns are added/removed.  This uses the first row/col and the
///  row/col counts to represent a rectangular region within a sheet.
class CellRect {
  private int colCount;
  private int firstCol;
  private int rowCount;
  private int firstRow;

  /**
   * Stores the first row and column plus the counts; the last row and column are always derived
   * from these, never stored.
   */
  public CellRect(int first_row, int first_col, int row_count, int col_count) {
    this.firstRow = first_row;
    this.firstCol = first_col;
    this.rowCount = row_count;
    this.colCount = col_count;
  }

  /**
   * Sample run: moving the first row 4 to 5 and setting the count to 11 prints last row 15 (5 + 11
   * - 1).
   */
  public static void main(String[] args) {
    CellRect rect = new CellRect(4, 4, 10, 10);
    rect.setFirstRow(5);
    rect.setRowCount(11);

    System.out.println("First row: " + rect.getFirstRow());
    System.out.println("Last row: " + rect.getLastRow());
    System.out.println("Row count: " + rect.getRowCount());
    System.out.println("First col: " + rect.getFirstCol());
    System.out.println("Last col: " + rect.getLastCol());
    System.out.println("Col count: " + rect.getColCount());
  }

  public int getColCount() {
    return this.colCount;
  }

  public void setColCount(int i) {
    this.colCount = i;
  }

  public int getFirstCol() {
    return this.firstCol;
  }

  public void setFirstCol(int i) {
    this.firstCol = i;
  }

  public int getFirstRow() {
    return this.firstRow;
  }

  public void setFirstRow(int i) {
    this.firstRow = i;
  }

  public int getRowCount() {
    return this.rowCount;
  }

  public void setRowCount(int i) {
    this.rowCount = i;
  }

  /// Shifts this rectangle when a row or column is inserted or removed.
  public void applyShift(ModelChange change) {
    if (change.getType() == ModelChange.ChangeType.ROW_DELETED ||
        change.getType() == ModelChange.ChangeType.ROW_ADDED) {
      int row = change.getNewIndex();
      int min = this.getFirstRow();
      int count = this.getRowCount();
      // Inclusive last index. For example, first row 4 with 10 rows gives max 13.
      int max = min + count - 1; // Subtract 1 because n - n == 0 and we want 1.
      // An insert exactly at the first row falls through to the shift branch, so the rectangle
      // moves down rather than growing.
      if (row > min && row <= max) {
        if (change.getType() == ModelChange.ChangeType.ROW_ADDED) {
          // 65535 is the largest zero-based row index. Growth is skipped when the last row already
          // sits on it.
          if (max + 1 <= 65535) {
            // If we are adding a row within the rectangle its rowcount increases
            this.setRowCount(count + 1);
          }
        } else {
          // The count never drops below zero.
          if (count - 1 >= 0) {
            // If we are remove a row within the rectangle, its rowcount decreases
            this.setRowCount(count - 1);
          }
        }
      } else if (row <= min) {
        if (change.getType() == ModelChange.ChangeType.ROW_ADDED) {
          // A shift is skipped when the last row is already at the sheet limit, so the rectangle
          // can never extend past row 65535.
          if (max + 1 <= 65535) {

            // If the added row is less than the first row we should shift down
            this.setFirstRow(min + 1);
          }
        } else {
          // The first row moves up
          if (row < min) {
            this.setFirstRow(min - 1);
          }

          // If the removed row is the first row then we should decrease the row count
          if (row == min) {
            if (count - 1 >= 0) {
              this.setRowCount(count - 1);
            }
          }
        }
      }
    } else if ((change.getType() == ModelChange.ChangeType.COLUMN_DELETED) ||
               (change.getType() == ModelChange.ChangeType.COLUMN_ADDED)) {
      int col = change.getNewIndex();
      int min = this.getFirstCol();
      int count = this.getColCount();
      // Same inclusive arithmetic as for rows. For example, first column 2 with 3 columns gives
      // max 4.
      int max = min + count - 1; // Subtract 1 because n - n == 0 and we want 1.
      if (col > min && col <= max) {
        if (change.getType() == ModelChange.ChangeType.COLUMN_ADDED) {

          // 255 is the largest zero-based column index.
          if (max + 1 <= 255) {

            // If we are adding a column within the rectangle its Colcount increases
            this.setColCount(count + 1);
          }
        } else {
          if (count - 1 >= 0) {
            // If we are remove a column within the rectangle, its Colcount decreases
            this.setColCount(count - 1);
          }
        }
      } else if (col <= min) {
        if (change.getType() == ModelChange.ChangeType.COLUMN_ADDED) {
          // A shift is skipped when the last column is already at 255.
          if (max + 1 <= 255) {

            // If the added column is less than the first Column we should shift right
            this.setFirstCol(min + 1);
          }
        } else {
          // The first Column moves left
          if (col < min) {
            this.setFirstCol(min - 1);
          }

          if (col == min) {
            if (count - 1 >= 0) {
              // If the removed column is the first Column then we should decrease the
              // column count
              this.setColCount(count - 1);
            }
          }
        }
      }
    }
  }

  /**
   * Inclusive last row. For example, 10 rows starting at 4 end at 13.
   */
  public int getLastRow() {
    return this.rowCount + this.firstRow - 1;
  }

  public int getLastCol() {
    return this.colCount + this.firstCol - 1;
  }

  /**
   * Keeps the first row fixed and changes the count. Setting last 13 with first 4 gives 10 rows.
   */
  public void setLastRow(int lastRow) {
    this.rowCount = lastRow - this.firstRow + 1;
  }

  public void setLastCol(int lastCol) {
    this.colCount = lastCol - this.firstCol + 1;
  }
}
