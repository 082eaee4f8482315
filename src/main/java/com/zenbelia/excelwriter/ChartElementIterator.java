/*
 * Turns each element taken from an underlying iterator into a PackageEntry, wrapping group nodes
 * and rejecting every other kind of node.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ChartElementIterator extends RecordIterator
{
    public ChartElementIterator(Iterator iterator)
    {
        super(iterator);
    }

    public PackageEntry getSource() throws RuntimeException
    {
        // Each call advances the iterator by one, so the caller must check for more elements
        // first; any element that is not a Node fails at the cast below with ClassCastException.
        Object n = iterator.next();
        PackageEntry en = null;

        Node node = (Node)n;

        if (node.isGroup())
        {
            en = new GroupNodeEntry((GroupNode)node);
        }
        else
        {
            // Only group nodes are supported, and any other node stops iteration with this
            // exception.
            throw new UnsupportedOperationException("Not implemented");
        }

        return en;
    }
}
