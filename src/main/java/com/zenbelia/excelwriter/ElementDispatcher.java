/*
 * A visitor that, on entering each CellElement, hands it to the collect method of every added
 * IndexRemapper in the order they were added; other elements and all exits are ignored.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Vector;

class ElementDispatcher implements ElementVisitor {
    private Vector handlers = new Vector();

    public void addHandler(IndexRemapper handler) {
        handlers.add(handler);
    }

    public void enter(Element current) throws IOException {
        if (current instanceof CellElement) {
            for (int i = 0; i < handlers.size(); i++) {
                IndexRemapper mapper = (IndexRemapper)handlers.elementAt(i);
                mapper.collect(current);
            }
        }
    }

    public void exit(Element current) throws IOException { }

    /**
     * Returns the dispatcher's own list, so handlers added through it are called too.
     */
    public Vector getHandlers() { return handlers; }

}
