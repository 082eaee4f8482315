/*
 * Feeds string-table bytes to a reader one chunk at a time, along with the total and unique string
 * counts.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

interface ChunkSource {
    /**
     * Returns false when no chunk follows; after true, getData returns the new chunk's bytes.
     */
    boolean nextChunk() throws IOException;
    int getTotalCount();
    int getUniqueCount();
    byte[] getData();
}
