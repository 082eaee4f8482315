package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes every leaf in the order visited; container elements write nothing themselves.
 */
class RecordWriter implements ElementVisitor {

    public RecordWriter(OutputStream out) throws IOException {
        this.out = out;
    }

    public void enter(Element current) throws IOException {
        if (current.isLeaf()) {
            ((LeafElement)current).write(this.out);
        }
    }

    public void exit(Element current) throws IOException { }

    protected OutputStream out;
    
}
