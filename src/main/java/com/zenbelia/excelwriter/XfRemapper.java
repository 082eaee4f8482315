/*
 * Tracks which XF styles RowSource elements reference, shrinks the style list to those in use,
 * then rewrites each RowSource's XF index to its new position. An XF index of -1 is skipped in
 * both mark and remap, so such rows keep -1. All marking must finish before build, and build must
 * come before remap or remapIndex, because remap stays null until build sets it.
 */
package com.zenbelia.excelwriter;

/**
 * XfRemapper remaps the XF indexes of {@link RowSource} elements.
 */
class XfRemapper implements IndexRemapper {

    public XfRemapper(ElementXfs xfs) {
        this.used = new boolean[xfs.count()];
        this.xfs = xfs;
    }

    public void collect(Element e) {
        if (e instanceof RowSource) {
            mark(((RowSource)e).getXfIndex());
        }
    }

    public void mark(int xfIndex) {
        if (xfIndex != -1) {
            // The XF index is converted to a stored position, so each slot of used matches one
            // entry of the list.
            this.used[this.xfs.storedIndex(xfIndex)] = true;
        }
    }

    public void build() {
        this.remap = this.xfs.compactStyles(this.used);
    }

    public void remap(Element e) {
        if (e instanceof RowSource) {
            RowSource rs = (RowSource)e;
            int xfIndex = rs.getXfIndex();
            if (xfIndex == -1) {
                return;
            }
            rs.setXfIndex(remapIndex(xfIndex));
        }
    }

    public int remapIndex(int originalXfIndex) {
        int i = this.xfs.validateIndex(originalXfIndex, false);
        return this.remap[i];
    }

    public void printRemap() {
        for (int i = 0; i < remap.length; i++) {
            System.out.println(i + " --> " + remap[i]);
        }
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < used.length; i++) {
            result.append(i + "@" + ((ElementIndexedRecord)this.xfs.getRecordAt(i)).getIndex() + ": "
                          + used[i] + "   " + ((ElementIndexedRecord)this.xfs.getRecordAt(i)).describe() + "\n");
        }
        return result.toString();
    }
    
    
    private boolean[] used;
    private ElementXfs xfs;
    private int[] remap;
}
