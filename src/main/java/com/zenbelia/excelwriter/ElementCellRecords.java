/*
 * Builds a sheet's row tree by wrapping each row record in an ElementRow and moving into it the
 * cell elements whose raw row index matches. Both inputs must be sorted by row. Cells are consumed
 * from the front of the cell list, and each row's scan stops at the first cell of another row.
 * Shared formulas gathered in the cell collection are passed on through getCellRefs.
 */
package com.zenbelia.excelwriter;

import java.util.ArrayList;
import java.util.Iterator;

class ElementCellRecords extends Element {

    private ArrayList cellRefs;

    public ElementCellRecords(ElementRows rowElements, ElementCells cellElements, RecordHandlerElement stream) {
        try {
            //Offset just past the first row record
            long offset = ((RecordHandlerElement) rowElements.getChild(0)).getPosition() + ((RecordHandlerElement) rowElements.getChild(0)).getSize();
            //Link the cells to the rows by row index
            if (cellElements != null) {
                cellRefs = cellElements.getCells();
            }
            Iterator rows = rowElements.childIterator();
            //cells and rows are both sorted by row index
            byte[] bytes = new byte[6];
            while (rows.hasNext()) {
                ElementRow row = new ElementRow((RecordHandlerElement) rows.next());
                int r = row.readRowIndex(true);
                if (cellElements != null) {
                    Iterator cells = cellElements.childIterator();
                    while (cells.hasNext()) {
                        RecordHandlerElement cell = (RecordHandlerElement) cells.next();
                        long f = cell.getOffset();
                        cell.handler.readBytesAt(f, bytes, 0, bytes.length);
                        // The first cell of another row ends this row's scan and stays in the list
                        // for the next row; with rows 0, 1 and cells in rows 0, 0, 1, row 0 takes
                        // two cells and row 1 the third.
                        if (ByteUtil.readUnsignedShort(bytes, 4) != r) {
                            break;
                        }
                        row.addChild(cell);
                        // The consumed cell is removed from cellElements itself, so each later
                        // scan starts at its own row's first cell.
                        cells.remove();
                    }
                }
                addChild(row);
            }
        } catch (Exception e) {
            // Any failure, including an I/O error reading cell bytes, surfaces as an
            // ExcelWriterException.
            throw new ExcelWriterException(e);
        }
    }

    public ArrayList getCellRefs() {
        return cellRefs;
    }
}
