package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides a place to hold utility methods for getting to
 * streams related to IO. Useful in that it's abstracted at the static level, so
 * there's no need to keep object references around.
 */
class ResourceStreams {
    private static final String UTF16LE_CHARSET = "UTF-16LE";

    private static final String CP1252_CHARSET = "Cp1252";

    /**
     * Charset names are passed around as strings so callers can hand them to String and stream
     * constructors.
     */
    public static String getUtf16LeCharset() {
        return UTF16LE_CHARSET;
    }

    public static String getCp1252Charset() {
        return CP1252_CHARSET;
    }

    public ResourceStreams() {
    }

    /**
     * Reads a compound file from the stream.
     * 
     * @param stream
     *            The stream to be wrapped
     */
    public static CompoundFile wrapInput(InputStream stream) throws IOException {
        return new StreamAdapter(stream);
    }

    /**
     * Starts an empty compound file that commit writes to the stream.
     * 
     * @param stream
     *            The stream to be wrapped
     */
    public static CompoundFile wrapOutput(OutputStream stream) {
        return new StreamAdapter(stream);
    }

    /**
     * Opens stream to a resource.
     * 
     * @param locality
     *            Not used.
     * @param resource
     *            The resource name; a relative name is resolved from the
     *            root.
     */
    public static InputStream openResource(String locality, String resource) {
        // Class.getResourceAsStream treats a name without a leading slash as relative to this
        // class's package, so a slash is added to resolve from the classpath root.
        if (resource.startsWith("/")) {
            // Returns null when the resource is not found.
            return ResourceStreams.class.getResourceAsStream(resource);
        } else {
            return ResourceStreams.class.getResourceAsStream("/" + resource);
        }

    }
}
