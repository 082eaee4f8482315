package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Record holding the kind of lines (drop lines, hi-lo lines, series lines
 * or leader lines) of a chart group.
 */
class LinesRecord extends BiffRecord {

    private LineType lines;

    /**
     * Constructs a new linesrecord instance.
     *
     * @param recordType Record code about to be read
     * @param actualSize Length of the record about to be read.
     * @param fpos Position in the stream of the record header.
     */
    public LinesRecord(short recordType, int actualSize, long fpos) {
        super(recordType, actualSize, fpos);
    }

    /**
     * Get the size of the record content.
     *
     * @return 2
     */
    protected int defaultLength() {
        return 2;
    }

    /**
     * Write the content to the output buffer.
     *
     * @throws IOException Writing error.
     */
    protected void writeData() throws IOException {
        // lines must be set, either by readData or by setLines, before this is written.
        buffer.writeUnsignedShort(lines.getCode());
    }

    /**
     * Read the content of the record from the input buffer.
     *
     * @throws IOException Reading error.
     */
    protected void readData() throws IOException {
        lines = LineType.fromCode(buffer.readUnsignedShort());
    }

    public LineType getLines() {
        return lines;
    }

    public void setLines(LineType line) {
        this.lines = line;
    }

    /**
     * Kinds of lines; unknown codes get a new "Unknown" value.
     */
    static class LineType {

        private static final Hashtable registry = new Hashtable();

        public static final LineType DROP_LINES = new LineType("DropLines", 0);
        public static final LineType HI_LO_LINES = new LineType("HiLoLines", 1);
        public static final LineType SERIES_LINES = new LineType("SeriesLines", 2);
        public static final LineType LEADER_LINES = new LineType("LeaderLines", 3);

        private String label;
        private int code;

        private LineType(String label, int code) {
            this.label = label;
            this.code = code;
            // Each value is registered by its code, so fromCode returns the same shared instance
            // for codes 0–3.
            registry.put(new Integer(code), this);
        }

        public int getCode() {
            return code;
        }

        public static LineType fromCode(int code) {
            LineType result = (LineType) registry.get(new Integer(code));
            if (result == null) {
                // An unknown code gets a new instance that is never stored, so repeated lookups
                // give unequal objects. Its code is kept, so the value still writes back
                // unchanged.
                result = new LineType("Unknown", code);
            }
            return (result);
        }
    }
}
