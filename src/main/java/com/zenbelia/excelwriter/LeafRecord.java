/*
 * Wraps a leaf node as a named input source, taking the node's name and a LeafData built from it.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class LeafRecord extends NamedInputSource {
    public LeafRecord(LeafNode n) throws IOException {
        super(n.getName(), new LeafData(n));
    }
}
