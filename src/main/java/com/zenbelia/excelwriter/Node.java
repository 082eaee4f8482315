package com.zenbelia.excelwriter;

/**
 * A node of a compound file's directory tree: a storage (group) or a stream
 * (leaf).
 */
interface Node {

    String getName();

    /**
     * True for a storage, which holds other nodes; false for a stream.
     */
    boolean isGroup();
}
