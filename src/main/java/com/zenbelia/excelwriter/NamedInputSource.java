package com.zenbelia.excelwriter;

import java.io.InputStream;

/**
 * Named input source: an input stream together with its name.
 */
 abstract class NamedInputSource implements PackageEntry {

    /**
     * Construct a new NamedInputSource.
     * @param name the name of the source
     * @param in the input stream to read from
     */
    public NamedInputSource(String name, InputStream in) {
        // Name and stream are stored as given; this class neither opens nor closes the stream.
        this.name = name;
        this.stream = in;
    }

    /**
     * @return the stream
     */
    public InputStream getStream() {
        return stream;
    }
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * An entry of this kind is always a readable stream and never a directory.
     */
    public boolean isStream() {
        return true;
    }

    public boolean isStorage() {
        return false;
    }

    protected String name = null;
    protected InputStream stream = null;
}
