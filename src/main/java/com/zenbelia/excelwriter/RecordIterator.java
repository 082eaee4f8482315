/*
 * Adapts an iterator of nodes into package entries: isReady reports whether another node remains,
 * and each getSource call advances the iterator once, wrapping group nodes as GroupRecord and
 * others as LeafRecord.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
* Provides a package entry for each node of an iterator.
*/
class RecordIterator implements SourceProvider {
    protected Iterator iterator;
    public RecordIterator(Iterator i) {  iterator = i; }
    public boolean isReady() { return iterator.hasNext(); }
    public PackageEntry getSource() throws RuntimeException {
        try{
            Node nextNode = (Node)iterator.next();
            PackageEntry rnext;
            if (nextNode.isGroup()) {
                rnext = new GroupRecord((GroupNode)nextNode);
            }
            else {
                rnext = new LeafRecord((LeafNode)nextNode);
            }
            return rnext;
        }
        catch (Exception e) {
            // Any failure, including a non-node element or an exhausted iterator, is rethrown with
            // only the original message.
            throw new RuntimeException(e.getMessage());
        }
    }
}
