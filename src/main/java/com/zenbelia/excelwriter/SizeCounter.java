/*
 * A visitor that adds up leaf sizes in visit order, giving each leaf the running total as its
 * offset; the second constructor starts from a given offset.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class SizeCounter implements ElementVisitor {
    
    public SizeCounter() { this.total = 0; }

    public SizeCounter(long current) { total = current; }

    public void enter(Element current) throws IOException {
        if (current.isLeaf()) {
            LeafElement ecr = (LeafElement)current;
            total += ecr.sizeAt(total);
        }
    }

    public void exit(Element current) throws IOException { }

    public long getTotal() { return total; }
    
    private long total;
    
}
