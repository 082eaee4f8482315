package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Record holding the kind of lines (drop lines, hi-lo lines, series lines
 * or leader lines) of a chart group.
 */
class LinesRecord extends BiffRecord {

    private LinesType lines;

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
    protected int getRecordSize() {
        return 2;
    }

    /**
     * Write the content to the output stream.
     *
     * @throws IOException Writing error.
     */
    protected void writeData() throws IOException {
        // lines must be set, either by readData or by setLines, before this is written.
        stream.writeUInt16(lines.getCode());
    }

    /**
     * Read the content of the record from the input stream.
     *
     * @throws IOException Reading error.
     */
    protected void readData() throws IOException {
        lines = LinesType.fromCode(stream.readUInt16());
    }

    public LinesType getLines() {
        return lines;
    }

    public void setLines(LinesType line) {
        this.lines = line;
    }

    /**
     * Kinds of lines; unknown codes get a new "Unknown" value.
     */
    static class LinesType {

        private static final Hashtable registry = new Hashtable();

        public static final LinesType DROP_LINES = new LinesType("DropLines", 0);
        public static final LinesType HI_LO_LINES = new LinesType("HiLoLines", 1);
        public static final LinesType SERIES_LINES = new LinesType("SeriesLines", 2);
        public static final LinesType LEADER_LINES = new LinesType("LeaderLines", 3);

        private String label;
        private int code;

        private LinesType(String label, int code) {
            this.label = label;
            this.code = code;
            // Each value is registered by its code, so fromCode returns the same shared instance
            // for codes 0–3.
            registry.put(new Integer(code), this);
        }

        public int getCode() {
            return code;
        }

        public static LinesType fromCode(int code) {
            LinesType result = (LinesType) registry.get(new Integer(code));
            if (result == null) {
                // An unknown code gets a new instance that is never stored, so repeated lookups
                // give unequal objects. Its code is kept, so the value still writes back
                // unchanged.
                result = new LinesType("Unknown", code);
            }
            return (result);
        }
    }
}
