package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This record stores a set of cells and a rule for data that shall be entered
 * in them. Stores prompt and error messages too.
 */
class DataValidationRecord extends BiffRecord {

    private long objectId;

    private int typeMask = 0x0000000F;
    private int operatorMask = 0x00000070;
    private int allowBlankBit = 0x00000080;
    private int suppressDropDownBit = 0x00000100;
    private int showPromptBit = 0x00000200;
    private int reservedMask1 = 0x0003FC00;
    private int reservedBit1 = 0x00040000;
    private int reservedBit2 = 0x00080000;
    private int reservedMask2 = 0x00F00000;
    private int reservedMask3 = 0xFF000000;

    private String promptTitle;
    private String promptText;
    private String errorTitle;
    private String errorText;

    private int formula1Count;
    private int formula2Count;
    private byte[] formula1Tokens;
    private byte[] formula2Tokens;
    private int rangeCount;
    private Bounds[] ranges;

    /**
     * Cached class object used as the lookup key for validation types.
     */
    static Class validationTypeClass;

    /**
     * Constructor with parameters identical to parent class.
     * @param code Type code of the new record.
     * @param len Length of the new record.
     * @param pos Input stream-relative position of the first byte of the record.
     */
    public DataValidationRecord(short code, int len, long pos) {
        super(code, len, pos);
    }

    /**
     * Returns the size of this record without the header (code and length).
     * @return int
     */
    protected int defaultLength() {
        return 18 + 8;
    }

    /**
     * Writes the data fields of this record.
     * @throws IOException Serializer error.
     */
    protected void writeData() throws IOException {
        // The record opens with this 32-bit value; getValidationType reads its low bits through
        // typeMask, so the same field serves as both the id and the flag word.
        buffer.writeUnsignedInt(objectId);

        // Each string is preceded by its character count as a 16-bit value, and readData reads the
        // four strings back in this exact order: prompt title, error title, prompt text, error
        // text. Swapping two writes would swap the fields when the record is read back.
        buffer.writeUnsignedShort(promptTitle.length());
        writeString(promptTitle,
                false,
                true);
        buffer.writeUnsignedShort(errorTitle.length());
        writeString(errorTitle,
                false,
                true);
        buffer.writeUnsignedShort(promptText.length());
        writeString(promptText,
                false, true);
        buffer.writeUnsignedShort(errorText.length());
        writeString(errorText,
                false,
                true);

        // The byte length of each formula's tokens comes first, then the count, then the tokens.
        // readData sizes its buffer from the first value, so that value has to equal
        // formula1Tokens.length.
        buffer.writeUnsignedShort(formula1Tokens.length);
        buffer.writeUnsignedShort(formula1Count);
        buffer.writeBytesRange(formula1Tokens, 0, formula1Tokens.length);
        buffer.writeUnsignedShort(formula2Tokens.length);
        buffer.writeUnsignedShort(formula2Count);
        buffer.writeBytesRange(formula2Tokens, 0, formula2Tokens.length);

        // The count is written ahead of the ranges, so it has to leave out exactly the ranges the
        // loop below skips. Otherwise a reader would expect more 8-byte entries than are actually
        // written.
        rangeCount = countValidRanges();

        buffer.writeUnsignedShort(rangeCount);
        for (int i = 0; i < ranges.length; i++) {
            // This test must stay identical to the one in countValidRanges. A range is skipped
            // when top is less than left, when bottom is less than right, when left is above
            // 0xFFFF or when right is above 0xFF.
            if ((ranges[i].getTop() - ranges[i].getLeft()) < 0
                    || (ranges[i].getBottom() - ranges[i].getRight()) < 0
                    || ranges[i].getLeft() > 0xFFFF
                    || ranges[i].getRight() > 0xFF) {
                continue;
            }
            buffer.writeUnsignedShort(ranges[i].getLeft());
            // Top and bottom are clamped to 0xFFFF so each fits in the 16-bit field. Left and
            // right already passed the checks above.
            buffer.writeUnsignedShort(Math.min(ranges[i].getTop(), 0xFFFF));
            buffer.writeUnsignedShort(ranges[i].getRight());
            buffer.writeUnsignedShort(Math.min(ranges[i].getBottom(), 0xFFFF));
        }
    }

    /**
     * Counts the ranges that pass bounds checking
     * @return int
     */
    private int countValidRanges() {
        // This starts from the total and subtracts each range that fails the same test writeData
        // uses to skip ranges. For example, 3 ranges with one failing gives 2.
        int count = ranges.length;
        for (int i = 0; i < ranges.length; i++) {
            if ((ranges[i].getTop() - ranges[i].getLeft()) < 0
                    || (ranges[i].getBottom() - ranges[i].getRight()) < 0
                    || ranges[i].getLeft() > 0xFFFF
                    || ranges[i].getRight() > 0xFF) {
                count--;
            }
        }
        return count;
    }

    /**
     * Returns the full size of this record, including the strings, the
     * formula tokens and the valid ranges.
     * @return the size of this record
     */
    @Override
    public int getLength() {
        // The fixed part covers the fixed fields. Each valid range adds 8 bytes, four 16-bit
        // values, so 2 valid ranges add 16.
        return defaultLength()
                + stringSize(promptTitle, true)
                + stringSize(errorTitle, true)
                + stringSize(promptText, true)
                + stringSize(errorText, true)
                + formula1Tokens.length + formula2Tokens.length
                + countValidRanges() * 8;
    }

    /**
     * Parses the raw byte content of the record into instance fields.
     * @throws IOException Parsing error.
     */
    protected void readData() throws IOException {
        objectId = buffer.readUnsignedInt();

        // Each string is read using the 16-bit length that precedes it, in the same order
        // writeData writes the strings.
        promptTitle = buffer.readString(buffer.readUnsignedShort());
        errorTitle = buffer.readString(buffer.readUnsignedShort());
        promptText = buffer.readString(buffer.readUnsignedShort());
        errorText = buffer.readString(buffer.readUnsignedShort());

        int formulaLen;
        formulaLen = buffer.readUnsignedShort();
        formula1Count = buffer.readUnsignedShort();
        formula1Tokens = new byte[formulaLen];
        buffer.readBytes(formula1Tokens, 0, formulaLen);

        formulaLen = buffer.readUnsignedShort();
        formula2Count = buffer.readUnsignedShort();
        formula2Tokens = new byte[formulaLen];
        buffer.readBytes(formula2Tokens, 0, formulaLen);

        // Every range that is read is kept, including ranges writeData would later skip. Because
        // of this, rangeCount can differ from the number of ranges actually written.
        rangeCount = buffer.readUnsignedShort();
        ranges = new Bounds[rangeCount];
        for (int i = 0; i < rangeCount; i++) {
            ranges[i] = new Bounds();
            ranges[i].setLeft(buffer.readUnsignedShort());
            ranges[i].setTop(buffer.readUnsignedShort());
            ranges[i].setRight(buffer.readUnsignedShort());
            ranges[i].setBottom(buffer.readUnsignedShort());
        }
    }

    /**
     * Returns the validation type that this record controls.
     *
     * @return ValidationType
     */
    public ValidationType getValidationType() {
        // Only the low four bits of objectId are used, so the ordinal is in 0–15. Ordinals with no
        // registered type make fromOrdinal throw.
        return ValidationType.fromOrdinal(
                BitfieldInt.extractBits((int) objectId, typeMask));
    }

    /**
     * Returns the tokenized first formula for this validation.
     *
     * @return byte[]
     */
    public byte[] getFormula1Tokens() {
        return formula1Tokens;
    }

    /**
     * Returns the tokenized second formula for this validation.
     *
     * @return byte[]
     */
    public byte[] getFormula2Tokens() {
        return formula2Tokens;
    }

    /**
     * Sets tokenized first formula for this validation
     *
     * @param formula1Tokens
     */
    public void setFormula1Tokens(byte[] formula1Tokens) {
        this.formula1Tokens = formula1Tokens;
    }

    /**
     * Sets tokenized second formula for this validation
     *
     * @param formula2Tokens
     */
    public void setFormula2Tokens(byte[] formula2Tokens) {
        this.formula2Tokens = formula2Tokens;
    }

    /**
     * Adjusts ranges in response to a ModelChange
     * @param change
     */
    public void adjustRanges(ModelChange change) {
        // Ranges are only adjusted when the change index equals the source size. Any other change
        // leaves every range unchanged.
        if (change.getIndex() == change.getSourceIndex()) {
            int newIndex = change.getNewIndex();
            int top;
            int left;
            int bottom;
            int right;
            // This loop covers the first rangeCount entries. After readData, that is the whole
            // array.
            for (int i = 0; i < rangeCount; i++) {
                left = ranges[i].getLeft();
                top = ranges[i].getTop();
                right = ranges[i].getRight();
                bottom = ranges[i].getBottom();
                // All four values are copied into locals first and written back together after the
                // branches, so each branch only has to change the values it moves.
                if (change.getType() == ModelChange.ChangeType.COLUMN_ADDED) {
                    if (newIndex <= right) {
                        right += 1;
                        bottom += 1;
                    } else if (newIndex <= bottom) {
                        bottom += 1;
                    }
                } else if (change.getType() == ModelChange.ChangeType.COLUMN_DELETED) {
                    if (newIndex < right) {
                        right -= 1;
                        bottom -= 1;
                    } else if (newIndex <= bottom) {
                        bottom -= 1;
                    }
                } else if (change.getType() == ModelChange.ChangeType.ROW_ADDED) {
                    if (newIndex <= left) {
                        top += 1;
                        left += 1;
                    } else if (newIndex <= ranges[i].getTop()) {
                        top += 1;
                    }
                } else if (change.getType() == ModelChange.ChangeType.ROW_DELETED) {
                    if (newIndex < ranges[i].getLeft()) {
                        top -= 1;
                        left -= 1;
                    } else if (newIndex <= ranges[i].getTop()) {
                        top -= 1;
                    }
                }
                ranges[i].setLeft(left);
                ranges[i].setTop(top);
                ranges[i].setRight(right);
                ranges[i].setBottom(bottom);
            }
        }
    }

    /**
     * Internal helper method: Get a Class object for a named Class.  A
     * ClassNotFoundException is rethrown as a NoClassDefFoundError.
     *
     * @param sClassName Name of class to find
     * @return Class found Class
     */
    static Class classForName(String sClassName) {
        try {
            // A missing class is turned into an Error, so callers do not need to catch a checked
            // exception.
            return Class.forName(sClassName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * A name and an ordinal, registered under the class name plus the ordinal, so that fromOrdinal
     * can look them up.
     */
    static class ValidationType {

        protected String name;
        private int ordinal;
        private int counter = 0;
        private static Hashtable registry = new Hashtable();

        public static ValidationType anyValue = new ValidationType("Any Value", 0);
        public static ValidationType wholeNumber = new ValidationType("Whole Number", 1);
        public static ValidationType decimal = new ValidationType("Decimal", 2);
        public static ValidationType list = new ValidationType("List", 3);
        public static ValidationType date = new ValidationType("Date", 4);
        public static ValidationType time = new ValidationType("Time", 5);
        public static ValidationType textLength = new ValidationType("TextLength", 6);
        public static ValidationType custom = new ValidationType("Custom", 7);

        /**
         * Protected constructor.  The ordinal is taken from the instance
         * counter.
         *
         * @param name String name for the value
         */
        protected ValidationType(String name) {
            this.name = name;
            ordinal = counter++;
            // The key is the runtime class name followed by the ordinal. A second instance with
            // the same key replaces the first one in the registry.
            registry.put(getClass().getName() + ordinal, this);
        }

        /**
         * Constructor with an explicit ordinal.  This constructor allows an
         * enumerated value to be explicitly given a number for the list,
         * sparse lists may be created.
         *
         * @param name Name of the value
         * @param orderValue int ordinal.
         */
        protected ValidationType(String name, int orderValue) {
            this.name = name;
            ordinal = orderValue;
            // Each instance has its own counter field, so this assignment has no effect on the
            // ordinals given to other instances.
            counter = ordinal;
            registry.put(getClass().getName() + ordinal, this);
        }

        /**
         * Gets a String representation of the ValidationType
         *
         * @return String
         */
        public String toString() {
            return name;
        }

        /**
         * Gets the ordinal value of the ValidationType
         *
         * @return int
         */
        public int getOrdinal() {
            return ordinal;
        }

        /**
         * Finds an instance of a ValidationType subtype by reference
         * to the Class name and ordinal.
         *
         * @param key The name of the Class
         * @param ord The ordinal on the Class
         * @return the Enumerated type that matches the Class and ordinal.
         * @throws RuntimeException (enumerated value didn't exist)
         */
        protected static ValidationType findByKey(String key, int ord) {
            ValidationType result = (ValidationType) registry.get(key + ord);
            if (result != null) {
                return result;
            }
            throw new RuntimeException("Unknown enumerated value: "
                    + key + ord);
        }

        /**
         * Finds an instance of a ValidationType subtype by reference
         * to the Class instance and ordinal.
         *
         * @param clazz The actual Class object.
         * @param ord The ordinal on the Class
         * @return the Enumerated type that matches the Class and ordinal.
         * @throws RuntimeException (enumerated value didn't exist)
         */
        public static ValidationType findByClass(Class clazz, int ord) {
            String cls = clazz.getName();
            ValidationType result = (ValidationType) registry.get(cls + ord);
            if (result != null) {
                return result;
            }
            throw new RuntimeException("Unknown enumerated value: "
                    + cls + ord);
        }

        /**
         * Finds an instance of a ValidationType subtype by reference
         * to the ordinal.
         *
         * @param ord The ordinal on the Class
         * @return the Enumerated type that matches the Class and ordinal.
         * @throws RuntimeException (enumerated value didn't exist)
         */
        public static ValidationType fromOrdinal(int ord) {
            // The class object is looked up once and then kept in validationTypeClass. The lookup
            // goes by ValidationType's own class name, the same key its constructors register under.
            return findByKey((validationTypeClass == null
                    ? (validationTypeClass = ValidationType.class)
                    : validationTypeClass).getName(), ord);
        }
    }
}
