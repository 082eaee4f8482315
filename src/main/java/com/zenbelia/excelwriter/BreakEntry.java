package com.zenbelia.excelwriter;

/**
 * One page break of a page breaks record: the row or column index of the
 * break and the first and last cell it spans.
 */
class BreakEntry {

    int index;
    int first;
    int last;

    /**
     * Values are stored as given, with no check that first is at most last.
     */
    BreakEntry(int index, int first, int last) {
        this.index = index;
        this.first = first;
        this.last = last;
    }
}
