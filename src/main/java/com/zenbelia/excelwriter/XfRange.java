package com.zenbelia.excelwriter;

/**
 * One column entry of a MULRK record: the cell's XF index and its raw RK value.
 */
class XfRange {
    int xfIndex;
    /**
     * There is no setter for rkValue; only the XF index can change after construction.
     */
    int rkValue;

    public XfRange(int xfIndex, int rkValue) {
        this.xfIndex = xfIndex;
        this.rkValue = rkValue;
    }

    public int getXfIndex() {
        return xfIndex;
    }

    public void setXfIndex(int xfIndex) {
        this.xfIndex = xfIndex;
    }
}
