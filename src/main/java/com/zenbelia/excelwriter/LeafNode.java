package com.zenbelia.excelwriter;

import java.io.InputStream;

/**
 * A stream of a compound file, together with the file it belongs to.
 */
class LeafNode implements Node {

    private final CompoundFileSystem fs;
    private final DocumentInfo document;

    LeafNode(CompoundFileSystem fs, DocumentInfo document) {
        this.fs = fs;
        this.document = document;
    }

    public String getName() {
        return document.getName();
    }

    public boolean isGroup() {
        return false;
    }

    /** A new stream over the content. */
    InputStream open() {
        // Readers do not share a position; LeafData wraps the stream from its own call.
        return fs.openDocument(document);
    }
}
