/*
 * Records which fonts are referenced by XF records and IndexedNode elements, shrinks the font list
 * to the used ones, then rewrites those references to the new indexes. All collect or mark calls
 * must come before build, and build must come before remap or remapIndex, because remap stays null
 * until build fills it.
 */
package com.zenbelia.excelwriter;

class FontRemapper implements IndexRemapper {
    private boolean[] used;
    private ElementFonts fonts;
    private int[] remap;

    public FontRemapper(ElementFonts fonts) {
        // One flag per font, all false at first; the size is fixed here from the count at
        // construction.
        used = new boolean[fonts.count()];
        this.fonts = fonts;
    }

    public void collect(Element e) {
        if (e instanceof ElementXF) {
            mark(((ElementXF)e).getFontIndex());
        } else if (e instanceof IndexedNode) {
            mark(((IndexedNode)e).getIndex());
        }
    }

    public void mark(int fontIndex) {
        // The font index is turned into a font list position before it is marked, so used has
        // one slot for each font in the list.
        used[this.fonts.getPosition(fontIndex)] = true;
    }

    public void build() {
        remap = fonts.removeUnused(used);
    }

    public void remap(Element e) {
        if (e instanceof ElementXF) {
            ElementXF xf = (ElementXF)e;
            xf.setFontIndex(remapIndex(xf.getFontIndex()));
        } else if (e instanceof IndexedNode) {
            IndexedNode fn = (IndexedNode)e;
            fn.setIndex(remapIndex(fn.getIndex()));
        }
    }

    public int remapIndex(int originalFontIndex) {
        // The old index is turned into a list position, and that position selects the new index in
        // the array that removeUnused returned.
        int i = this.fonts.toFontIndex(originalFontIndex, false);
        return remap[i];
    }

    public void printRemap() {
        for (int i = 0; i < remap.length; i++) {
            System.out.println(i + " --> " + remap[i]);
        }
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < used.length; i++) {
            result.append(i + "@" + ((ElementIndexedRecord)this.fonts.getRecordAt(i)).getIndex() + ": " + used[i] + "   " + ((ElementIndexedRecord)this.fonts.getRecordAt(i)).describe() + "\n");
        }
        return result.toString();
    }



    
}
