/*
 * Lets a storage of a compound file be built through the OutputPackage interface. New folders and
 * streams are created in the shared CompoundFileSystem under the wrapped node's directory entry.
 * Lookups are handed to a fresh GroupRecord over the same node.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * A storage of a compound file being built: new storages and streams are
 * added under it. Its child storages are listed as packages of the same kind.
 */
class GroupNodeEntry extends OutputPackage {

    private final GroupNode node;

    GroupNodeEntry(GroupNode node) {
        super(node.getName());
        this.node = node;
    }

    public OutputPackage openFolder(String folderName) throws IOException {
        // createDirectory makes the child entry, and wrapping it in a new GroupNode on the same
        // file system lets later calls add beneath it.
        return new GroupNodeEntry(new GroupNode(node.fs, node.fs.createDirectory(node.entry, folderName)));
    }

    public void addStream(String streamName, InputStream data) throws IOException {
        node.fs.createDocument(node.entry, streamName, data);
    }

    public void addPart(String partName, ValueSink data) throws IOException {
        // Only InputStream data can be stored here, so a ValueSink is always refused with an
        // IOException naming the part.
        throw new IOException("A value sink cannot be stored as the stream \"" + partName + "\"");
    }

    public void addItem(ContentItem contentItem) {
        // The content item becomes the storage's class id, which getClassId reads back.
        node.entry.setClassId(contentItem);
    }

    public NamedInputSource getStream(String name) throws IOException {
        return new GroupRecord(node).getStream(name);
    }

    public PackageBase getStorage(String name) throws IOException {
        return new GroupRecord(node).getStorage(name);
    }

    public SourceProvider getEntries() {
        // Children are listed through ChartElementIterator, whereas GroupRecord lists them through
        // RecordIterator.
        return new ChartElementIterator(node.children());
    }

    public ContentItem getClassId() {
        return node.entry.getClassId();
    }
}
