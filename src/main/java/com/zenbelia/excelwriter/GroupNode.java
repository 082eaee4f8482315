package com.zenbelia.excelwriter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A storage of a compound file, together with the file it belongs to.
 */
class GroupNode implements Node {

    final CompoundFileSystem fs;
    final DirectoryEntry entry;

    GroupNode(CompoundFileSystem fs, DirectoryEntry entry) {
        this.fs = fs;
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public boolean isGroup() {
        return true;
    }

    /** The storages and streams right under this storage, as nodes. */
    Iterator children() {
        // The list is filled before returning, so the iterator does not walk the directory while
        // the caller iterates.
        List nodes = new ArrayList();
        for (Iterator it = entry.childIterator(); it.hasNext(); ) {
            nodes.add(toNode((DirEntry) it.next()));
        }
        return nodes.iterator();
    }

    Node child(String name) throws FileNotFoundException {
        return toNode(fs.getEntry(entry, name));
    }

    private Node toNode(DirEntry child) {
        if (child.isDirectory()) {
            return new GroupNode(fs, (DirectoryEntry) child);
        }
        // Every entry that is not a directory is taken as a DocumentInfo; any other kind fails the
        // cast.
        return new LeafNode(fs, (DocumentInfo) child);
    }
}
