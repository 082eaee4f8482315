/*
 * A visitor that, on entering each CellElement, calls remap on every added IndexRemapper in the
 * order added. Each remapper must have had build run first, since remapping reads the table build
 * creates.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Vector;

class RemapDispatcher implements ElementVisitor {
    private Vector remappers = new Vector();

    public void enter(Element current) throws IOException {
        if (current instanceof CellElement) {
            for (int i = 0; i < remappers.size(); i++) {
                IndexRemapper remapper = (IndexRemapper)remappers.elementAt(i);
                remapper.remap(current);
            }
        }
    }

    public void exit(Element current) throws IOException { }

    public void addRemapper(IndexRemapper remapper) { remappers.add(remapper); }

    public Vector getRemappers() { return remappers; }

}
