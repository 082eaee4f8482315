/*
 * Reads and writes one named-style record as a 16-bit flags word followed by either a one-byte
 * style code and a one-byte level (built-in styles) or a 16-bit length and a name (user styles).
 * The low 12 bits of flags hold the style index and bit 0x8000 chooses the layout in readData,
 * writeData, defaultLength and getSize alike. setName stores a name and then pushes the recomputed
 * size through setLength. Built-in names are not stored in the stream; readData takes them from
 * the nested BuiltinStyle table by the style code it reads.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The NAMEDSTYLE record defines named styles for an Excel file.
 */
class NamedStyleRecord extends BiffRecord {

    /**
     * Character count written as the user-style length prefix; set only by readData and setName.
     */
    private int nameLength = 0;
    private StyleReference styleRef;
    private short nameIndex;
    private int flags;
    private String name;
    private short unknownShort;
    /**
     * Set only in readData when bit 0x8000 is present; getType reads this field, not flags.
     */
    private boolean builtin;

    /**
     * 0xfff masks the low 12 bits of flags, so style indices run from 0 to 4095.
     */
    public static final int MAX_INDEX = 0xfff;

    protected NamedStyleRecord(short id, int nRow, long ibBof) {
        super(id, nRow, ibBof);
    }

    protected void writeData() throws IOException {

        super.buffer.writeUnsignedShort(flags);

        // Built-in styles write a one-byte style code and a one-byte level instead of a name; this
        // layout must match readBody and getDataSize.
        if ((flags & 0x8000) == 0x8000) { // built-in style
            super.buffer.writeByte((byte) this.styleRef.getCode());
            super.buffer.writeByte((byte) this.nameIndex);
        } else {

            // The prefix is written even when name is null, and then no characters follow it.
            super.buffer.writeUnsignedShort(nameLength);

            if (name != null)
                super.buffer.writeString(name);
        }
    }

    protected void readData() throws IOException {

        flags = super.buffer.readUnsignedShort();

        // Because & binds tighter than ^, the built-in masking below is (flags & 0xfff) ^ 0x8000,
        // which drops bits 12-14 and keeps 0x8000, e.g. 0xF005 becomes 0x8005; the user branch
        // turns 0x7005 into 0x005.
        if ((flags & 0x8000) == 0x8000) { // built-in style
            builtin = true;
            styleRef = StyleReference.fromCode(super.buffer.readByte());
            nameIndex = super.buffer.readByte();
            // fromIndex accepts only codes 0 to 9; any other code throws ExcelWriterException and
            // aborts the read.
            name = BuiltinStyle.fromIndex(styleRef.getCode()).toString();

            // Clear the bits we don't care about..
            //
            flags = flags & 0xfff ^ 0x8000;
        } else {
            nameLength = super.buffer.readUnsignedShort();
            name = super.buffer.readString(nameLength);

            // Clear the bits we don't care about..
            //
            flags = flags & 0xfff;
        }
    }

    public int getStyleIndex() {
        return flags & MAX_INDEX;
    }

    public void setStyleIndex(int index) {

        // Indices above 4095 throw, while a negative index is clamped to 0 below.
        if (index > MAX_INDEX)
            throw new RuntimeException("Style index out of range; maximum of 4096 named styles!");

        if (index < 0)
            index = 0;

        // Keeps only the built-in bit and replaces the index bits, e.g. flags 0x8003 with index 7
        // gives 0x8007.
        flags = (flags & 0x8000) | index;
    }

    public StyleType getType() {

        if (builtin) {
            return (StyleType.BUILT_IN);
        }

        return (StyleType.USER);
    }

    public StyleReference getStyleRef() {
        return styleRef;
    }

    public StyleReference getStyleRefCopy() {
        return styleRef;
    }

    protected int defaultLength() {

        if ((flags & 0x8000) == 0x8000) { // built-in style
            // 2 bytes of flags plus a code byte and a level byte gives 4 bytes; otherwise only the
            // 2-byte flags are counted here.
            return 4;
        }

        return 2;
    }

    public String getNameOrEmpty() {

        if (this.name == null)
            return ("");

        return (this.name);
    }

    /** Determines the size of this BiffRecord. */
    public int getSize() {
        int retval = defaultLength();

        // Worked size for user styles: "Good" gives 2 + 2 + 1 + 4 = 9 bytes; a 3-character name
        // that StringUtils.isLatin1 rejects gives 2 + 2 + 1 + 6 = 11.
        if ((flags & 0x8000) != 0x8000) { // user-defined style
            retval += 2;
            if (name != null) {
                retval += 1;
                if (StringUtils.isLatin1(name)) {
                    retval += name.length();
                } else {
                    retval += (name.length() * 2);
                }
            }
        }

        return retval;
    }

    public void setName(String name) {
        this.name = name;
        // A null name throws NullPointerException here; the count is in UTF-16 chars and is cast
        // to short.
        this.nameLength = (short) this.name.length();
        // Keeps the record length in step with the new name so the written data and the stored
        // length agree.
        setLength(getSize());
    }

    /**
     * Represents a "builtin" style name.
     */
    private static class BuiltinStyle implements StyleMarker {

        protected String label;
        private int value;
        private int nextIndex = 0;
        /**
         * Declared before the constants, so the static initializer creates the table before their
         * constructors call put.
         */
        private static Hashtable registry = new Hashtable();

        public static final BuiltinStyle NORMAL = new BuiltinStyle("Normal", 0);
        public static final BuiltinStyle ROW_LEVEL = new BuiltinStyle("RowLevel_n", 1);
        public static final BuiltinStyle COL_LEVEL = new BuiltinStyle("ColLevel_n", 2);
        public static final BuiltinStyle COMMA = new BuiltinStyle("Comma", 3);
        public static final BuiltinStyle CURRENCY =
                new BuiltinStyle("Currency", 4);
        public static final BuiltinStyle PERCENT = new BuiltinStyle("Percent", 5);
        public static final BuiltinStyle COMMA_0 = new BuiltinStyle("Comma_0", 6);
        public static final BuiltinStyle CURRENCY_0 = new BuiltinStyle("Currency_0", 7);
        public static final BuiltinStyle HYPERLINK =
                new BuiltinStyle("Hyperlink", 8);
        public static final BuiltinStyle FOLLOWED_HYPERLINK =
                new BuiltinStyle("FolowedHyperlink", 9);

        protected BuiltinStyle(String label) {
            this.label = label;
            this.value = this.nextIndex++;
            // Keys join the class name and value, e.g. the name of BuiltinStyle.class followed by
            // 3 for COMMA.
            registry.put((getClass().getName() + this.value), this);
        }

        protected BuiltinStyle(String label, int index) {
            this.label = label;
            this.value = index;
            this.nextIndex = index;
            registry.put((getClass().getName() + this.value), this);
        }

        public String toString() {
            return label;
        }

        public int getValue() {
            return value;
        }

        protected static BuiltinStyle lookupByName(String className,
                                                   int value) {
            BuiltinStyle mappedValue = (BuiltinStyle) registry.get((className + value));

            if (mappedValue != null) {
                return (mappedValue);
            }

            throw new RuntimeException(("Unknown enumerated value: " + className + value));
        }

        /**
         * Builds the same class-name-plus-value key as the constructors, so BuiltinStyle.class
         * with key 8 finds HYPERLINK; a missing key throws RuntimeException.
         */
        public static BuiltinStyle lookupByClass(Class cls,
                                                 int key) {
            String className = cls.getName();
            BuiltinStyle mappedValue = (BuiltinStyle) registry.get((className + key));

            if (mappedValue != null) {
                return (mappedValue);
            }

            throw new RuntimeException(("Unknown enumerated value: " + className + key));
        }

        /**
         * Maps codes by a fixed switch rather than through the registry, so it needs no lookup
         * key.
         */
        public static BuiltinStyle fromIndex(int i) {
            switch (i) {
                case 0:
                    return NORMAL;
                case 1:
                    return ROW_LEVEL;
                case 2:
                    return COL_LEVEL;
                case 3:
                    return COMMA;
                case 4:
                    return CURRENCY;
                case 5:
                    return PERCENT;
                case 6:
                    return COMMA_0;
                case 7:
                    return CURRENCY_0;
                case 8:
                    return HYPERLINK;
                case 9:
                    return FOLLOWED_HYPERLINK;
                default:
                    throw new ExcelWriterException("Unsupported built-in style");
            }
        }
    }
}
