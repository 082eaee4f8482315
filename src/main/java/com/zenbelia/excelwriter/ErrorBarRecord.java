/*
 * Reads and writes the 14-byte body of an error-bar record: four single-byte codes, a double
 * amount and an unsigned short point count, in the same order on both paths. The nested BarType
 * class maps numeric codes to shared instances through a static registry, and
 * ErrorBar.ErrorValueType converts the value type. Accessors turn the raw bytes into booleans or
 * typed values. direction has no accessor and is only carried from read to write.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Specifies an error bar in a chart.
 */
class ErrorBarRecord extends BiffRecord {

    /**
     * Creates a new instance of ErrorBarRecord
     */
    public ErrorBarRecord(short param_id,
                          int param_size,
                          long param_bytPos) {
        super(param_id, param_size, param_bytPos);
    }

    protected int defaultLength() {
        // 1 + 1 + 1 + 1 + 8 + 2 = 14 bytes.
        return (0x000E);
    }

    protected void writeData()
            throws java.io.IOException {
        // Each code is narrowed to 8 bits before it is written.
        super.buffer.writeUnsignedByte((short) barType.getCode());
        super.buffer.writeUnsignedByte((short) valueType.getValue());
        super.buffer.writeUnsignedByte(endCap);
        super.buffer.writeUnsignedByte(direction);
        super.buffer.writeDouble(amount);
        super.buffer.writeUnsignedShort(pointCount);
    }

    protected void readData() throws java.io.IOException {
        barType = BarType.fromCode(super.buffer.readUnsignedByte());
        valueType = ErrorBar.ErrorValueType.findByValue(super.buffer.readUnsignedByte());
        endCap = super.buffer.readUnsignedByte();
        direction = super.buffer.readUnsignedByte();
        amount = super.buffer.readDouble();
        pointCount = super.buffer.readUnsignedShort();
    }

    /**
     * Provides access to the barType of the record.
     */
    public BarType getBarType() {
        return (barType);
    }

    public void setBarType(BarType newBarType) {
        barType = newBarType;
    }

    /**
     * Gets the ValueType of the record
     */
    public ErrorBar.ErrorValueType getValueType() {
        return (valueType);
    }

    public void setValueType(ErrorBar.ErrorValueType newValueType) {
        valueType = newValueType;
    }

    /**
     * Provides access to the PointCount of the record
     */
    public int getPointCount() {
        return (pointCount);
    }

    public void setPointCount(int newPointCount) {
        pointCount = newPointCount;
    }

    /**
     * Provides access to show end cap field of the record
     */
    public boolean getEndCap() {
        // Only the byte value 1 counts as true, so a read value of 2 reports false.
        return (endCap == 1);
    }

    public void setEndCap(boolean newEndCap) {
        endCap = (short) (newEndCap ? 1 : 0);
    }

    /**
     * Provides access to the amount of the record
     */
    public double getAmount() {
        return (amount);
    }

    public void setAmount(double newAmount) {
        amount = newAmount;
    }

    static class BarType {

        /**
         * Declared before the constants below so it exists when their constructors register
         * themselves; if it were moved after them, the first put would hit a null field.
         */
        private static final Hashtable registry = new Hashtable(10);

        private BarType(String name_, int code_) {
            code = code_;
            name = name_;
            // Each instance, including ones made by fromCode, is stored under its code and
            // replaces any earlier entry with that code.
            registry.put(new Integer(code_), this);
        }

        public static final BarType xPlus
                = new BarType("XPlus", 1);
        public static final BarType xMinus
                = new BarType("XMinus", 2);
        public static final BarType yPlus
                = new BarType("YPlus", 3);
        public static final BarType yMinus
                = new BarType("YMinus", 4);

        private String name = null;
        private int code = 0;

        public int getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }

        public String toString() {
            return "RecordSERAUXERRBAR.BarType:" + name + ":" + code;
        }

        public static BarType fromCode(int code) {
            BarType result = (BarType) registry.get(new Integer(code));
            // An unknown code yields a new "Unknown" instance that keeps the code, so it writes
            // back unchanged. The constructor also registers it, so a later lookup of the same
            // code returns that instance.
            if (result == null) {
                result = new BarType("Unknown", code);
            }
            return result;
        }
    }

    private BarType barType = BarType.yPlus;

    private ErrorBar.ErrorValueType valueType = ErrorBar.ErrorValueType.FixedValue;

    private short endCap = 0;

    /**
     * No accessor sets this; it defaults to 1 and otherwise keeps whatever readData stored.
     */
    private short direction = 1;

    private double amount = 0;

    private int pointCount = 0;
}
