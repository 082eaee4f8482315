package com.zenbelia.excelwriter;

/**
 * ElementRows is a non-BIFF element that contains a collection of row records.
 *
 */
class ElementRows
		extends Element {


  /**
   * Creates a new ElementRows instance using the supplied row as its
   * first element.
   *
   * @param row The initial row in this collection.
   */
  public ElementRows(RecordHandlerElement row) {
    addRow(row);
  }


  /**
   * Appends a row to this collection of rows.
   *
   * @param row The row record to append.
   */
  public void addRow(RecordHandlerElement row) {
    // The sid is read but not used; every row is added.
    int type = row.getRecordType();
    addChild(row);
  }
}
