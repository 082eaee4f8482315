/*
 * An abstract writable package that is also a package entry; subclasses open nested folders as
 * packages and add streams, value-sink parts and content items.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;

/**
 *  A writable package.
 */
abstract class OutputPackage
    extends PackageBase
    implements PackageEntry {

    public OutputPackage(String name) {
        super(name);
    }
    public abstract OutputPackage openFolder(String folderName) throws IOException;
    public abstract void addStream(String streamName, InputStream data) throws IOException;
    public abstract void addPart(String partName, ValueSink data) throws IOException;
    public abstract void addItem(ContentItem contentItem) throws IOException;
}
