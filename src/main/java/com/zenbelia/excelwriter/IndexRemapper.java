package com.zenbelia.excelwriter;

/**
 * Interface to remap indexes to a new space.
 *
 */
interface IndexRemapper {
    /** Collect usage of the given element. */
    void collect(Element e);

    /** Mark the given index as used. */
    void mark(int index);

    /** Rebuild the index space. */
    void build();

    /** Remap the given element's index based on build(). */
    void remap(Element e);

    /** Remap the given index. */
    int remapIndex(int index);
}
