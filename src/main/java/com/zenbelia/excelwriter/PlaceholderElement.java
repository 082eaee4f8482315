/*
 * A RecordHandlerElement with no bytes: it measures 0, writes nothing, reports itself loaded and
 * as a stream end, and prints its label.
 */
package com.zenbelia.excelwriter;

import java.io.OutputStream;

class PlaceholderElement extends RecordHandlerElement {
    String placeholder = "Placeholder";

    /**
     * Stays -1 when built from a label; the type constructor keeps the default label
     * "Placeholder".
     */
    private short type = -1;

    public PlaceholderElement(String placeholder) {
        super();
        this.placeholder = placeholder;
    }

    public PlaceholderElement(short type) {
        super();
        this.type = type;
    }

    @Override
    public short getType() {
        return type;
    }

    @Override
    public boolean isStreamEnd() {
        return true;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void loadRecord() {
        return;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void writeTo(OutputStream output) {
        return;
    }

    @Override
    public String toString() {
        return placeholder;
    }
}
