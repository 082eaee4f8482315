/*
 * Reads a storage of a compound file through the PackageBase interface. Each lookup resolves the
 * name among the direct children with GroupNode.child and checks the kind of node found, wrapping
 * a stream as a LeafRecord and a storage as another GroupRecord.
 */
package com.zenbelia.excelwriter;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A storage of a compound file seen as a package: its streams, its child
 * storages and its class id.
 */
class GroupRecord extends PackageBase {

    private final GroupNode node;

    GroupRecord(GroupNode node) {
        super(node.getName());
        this.node = node;
    }

    public NamedInputSource getStream(String name) throws IOException {
        Node child = node.child(name);
        if (child.isGroup()) {
            // A name of the wrong kind throws the same exception type that child declares for a
            // missing name, so callers can handle both cases alike.
            throw new FileNotFoundException("\"" + name + "\" is a storage, not a stream");
        }
        return new LeafRecord((LeafNode) child);
    }

    public PackageBase getStorage(String name) throws IOException {
        Node child = node.child(name);
        if (!child.isGroup()) {
            throw new FileNotFoundException("\"" + name + "\" is a stream, not a storage");
        }
        return new GroupRecord((GroupNode) child);
    }

    public SourceProvider getEntries() {
        return new RecordIterator(node.children());
    }

    public ContentItem getClassId() {
        return node.entry.getClassId();
    }
}
