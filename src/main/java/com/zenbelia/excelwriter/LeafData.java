package com.zenbelia.excelwriter;

import java.io.FilterInputStream;

/**
 * The content of a compound file stream, read from its start; mark and reset
 * are supported.
 */
class LeafData extends FilterInputStream {

    LeafData(LeafNode node) {
        // Each instance opens its own stream through the node, and closing it closes that stream.
        super(node.open());
    }
}
