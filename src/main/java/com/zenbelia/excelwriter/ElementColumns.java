package com.zenbelia.excelwriter;

/**
 * The column records of a worksheet: child 0 is the DEFCOLWIDTH record, then COLINFO records in
 * column order. A COLINFO record may cover a range of columns; asking for one column of such a
 * range splits the range so that the column gets a record of its own.
 */
class ElementColumns extends Element {

    public ElementColumns(RecordHandlerElement defColWidth) {
        // Child 0 is always DEFCOLWIDTH, so every COLINFO index starts at 1.
        addChild(defColWidth);
    }

    /**
     * A DEFCOLWIDTH record of 8 characters and no COLINFO records.
     */
    public static ElementColumns createDefault() {
        return new ElementColumns(RecordHandlerElement.create((short) 85));
    }

    public boolean hasColumn(int column) {
        return indexOf(column) != -1;
    }

    public boolean isColumnHidden(int column) {
        int i = indexOf(column);
        return i != -1 && recordAt(i).isHidden();
    }

    /**
     * Returns the record of the column alone, making one of the given width when no record covers
     * the column.
     */
    public ColumnInfoRecord getColumnInfo(int column, int defaultWidth) {
        int i = indexOf(column);
        if (i == -1) {
            return createColumnInfo(column, defaultWidth);
        }
        // A range covering the column is split first, so changes to the returned record touch only
        // this column.
        return recordAt(isolate(i, column));
    }

    /**
     * Replaces whatever covers the column with a new record of the given width.
     */
    public ColumnInfoRecord createColumnInfo(int column, int width) {
        // An existing record for the column is split off and dropped first, so its old settings
        // are lost.
        removeColumnInfo(column);
        ColumnInfoRecord rec = (ColumnInfoRecord) BiffRecord.create((short) 125);
        rec.setFirstColumn(column);
        rec.setLastColumn(column);
        rec.setWidth(width);
        rec.setXfIndex(15);
        // Goes before the first record that starts after the column, which keeps column order.
        int pos = 1;
        while (pos < getChildCount() && recordAt(pos).getFirstColumn() < column) {
            pos++;
        }
        insertChild(new ColInfoRecordHandlerElement(rec), pos);
        return rec;
    }

    /**
     * Removes the column from the records; returns its former record, or null if none covered it.
     */
    public ColumnInfoRecord removeColumnInfo(int column) {
        int i = indexOf(column);
        if (i == -1) {
            return null;
        }
        i = isolate(i, column);
        ColumnInfoRecord rec = recordAt(i);
        removeChildAt(i);
        return rec;
    }

    /** Child index of the COLINFO record covering the column, or -1. */
    private int indexOf(int column) {
        // The first covering record wins; the split below keeps ranges from overlapping.
        for (int i = 1; i < getChildCount(); i++) {
            if (recordAt(i).coversColumn(column)) {
                return i;
            }
        }
        return -1;
    }

    private ColumnInfoRecord recordAt(int i) {
        return (ColumnInfoRecord) ((RecordHandlerElement) getChild(i)).getRecord();
    }

    /**
     * Splits the record at child i into the parts before, at and after the column, and returns the
     * child index of the part at the column.
     */
    private int isolate(int i, int column) {
        // Example: a record for columns 2 to 6, isolated at 4, becomes 2 to 3, 4 to 4 and 5 to 6,
        // and the returned index points at 4 to 4.
        ColumnInfoRecord rec = recordAt(i);
        // Read before rec is narrowed, for the part after the column.
        int last = rec.getLastColumn();
        if (rec.getFirstColumn() < column) {
            ColumnInfoRecord before = (ColumnInfoRecord) rec.copy();
            before.setLastColumn(column - 1);
            // Inserting before rec moves rec to i + 1.
            insertChild(new ColInfoRecordHandlerElement(before), i);
            i++;
            rec.setFirstColumn(column);
        }
        if (last > column) {
            ColumnInfoRecord after = (ColumnInfoRecord) rec.copy();
            after.setFirstColumn(column + 1);
            after.setLastColumn(last);
            // rec is still at i, so the part after the column goes right behind it.
            insertChild(new ColInfoRecordHandlerElement(after), i + 1);
            rec.setLastColumn(column);
        }
        return i;
    }
}
