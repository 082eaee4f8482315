package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Node adapter that only sizes and writes Escher records.
 */
class ElementWriterAdapter extends SubRecordNode {
    public ElementWriterAdapter(AbstractRecord record) {
        super(record);
    }

    public int getSize(Dehydrator outStream) {
        // The size is added to the output context, so the return value is always 0.
        int size = 0;

        // Only Escher records report their size.
        if (record instanceof EscherRecord) {
            outStream.addDrawingSize(record.getTotalSize());
        }

        return 0;
    }

    public void write(Dehydrator outStream) throws IOException {
        if (record instanceof EscherRecord) {
            record.write(outStream.getDrawingStream());
        }
    }

}
