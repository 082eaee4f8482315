/*
 * Stores one source-type code as a 2-byte record body and maps it to the nested SourceType class,
 * whose static registry returns a shared instance for each known code. The field starts null, so
 * setSourceType or readData must run before writeData, which calls getCode on it.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Specifies a source type.
 */
class SourceTypeRecord extends BiffRecord {
    public SourceTypeRecord(short id,
                            int size,
                            long pos) {
        super(id, size, pos);
    }

    /**
     * @return <b>2</b>.
     */
    protected int defaultLength() {
        return 2;
    }

    protected void writeData() throws java.io.IOException {
        buffer.writeUnsignedShort(sourceType.getCode());
    }

    protected void readData() throws java.io.IOException {
        sourceType = SourceType.fromCode(buffer.readUnsignedShort());
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType senSourceType) {
        sourceType = senSourceType;
    }

    private SourceType sourceType = null;

    static class SourceType {
        /**
         * Declared ahead of the constants so it is already built when their constructors register
         * them.
         */
        private static final Hashtable registry = new Hashtable();

        private String name;
        private int code;

        private SourceType(String name_, int code_) {
            name = name_;
            code = code_;
            registry.put(new Integer(code_), this);
        }

        public static final SourceType labels
                = new SourceType("Labels", 2);
        public static final SourceType values
                = new SourceType("Values", 1);
        public static final SourceType other
                = new SourceType("Other", 3);

        public int getCode() {
            return this.code;
        }

        public String toString() {
            return "SIINDEXType:" + name + ":" + code;
        }

        public static SourceType fromCode(int code) {
            SourceType result = (SourceType) registry.get(new Integer(code));
            // An unknown code gets a new "Unknown" instance that carries the code. Its constructor
            // registers it, so repeated lookups share it and writing emits the same code.
            if (result == null) {
                result = new SourceType("Unknown", code);
            }
            return result;
        }
    }
}
