/*
 * Holds one unsigned byte as an int between 0 and 255, guarding that range in the constructor and
 * setValue, and moves it to and from byte arrays and streams by mapping 128..255 onto Java's
 * signed bytes -128..-1. Instances order by value through compareTo.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UInt8 is the unsigned version of Int8 (Java's byte type).
 */
class UInt8 implements BinaryValue, Comparable {

    /**
     * Stays -1 until a value is set or read; readFromStream also stores -1 at end of stream.
     */
    protected int value = -1;

    public static final int SIZE = 1;

    public UInt8() {
    }

    public UInt8(int aInt) throws ExcelException {

        if ((aInt < 0) || (aInt > 255)) {
            throw new ExcelException("Value of unsigned int8 must be " + "between 0 and 255. Received:" + Integer.toString(aInt));
        }

        this.value = aInt;
    }

    public int compareTo(Object o) {

        // The argument is cast, so comparing with anything but a UInt8 throws ClassCastException.
        if (((UInt8) this).getValue() < ((UInt8) o).getValue()) {
            return -1;
        } else if (((UInt8) this).getValue() > ((UInt8) o).getValue()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String toDecimal(int aInt) {
        return Integer.toString(aInt);
    }

    public int getSize() {
        return 1;
    }

    public static String toHex(int aInt) {
        return RecordStringUtils.toHex(aInt, 2);
    }

    public String toString() {
        return Integer.toString(getValue());
    }

    public String getText() {
        return toHex(getValue());
    }

    /**
     * Reads the byte at aPos as unsigned.
     * <p>
     * Returns a value between 0 and 255.
     */
    public static int readUnsigned(byte[] aBuffer, int aPos) {

        // A stored -56 becomes 256 - 56 = 200.
        if (aBuffer[aPos] < 0) {
            return 256 + aBuffer[aPos];
        }

        return aBuffer[aPos];
    }

    /**
     * Write as an unsigned byte.
     */
    public static void writeUnsigned(byte[] aBuffer, int aPos, int aInt) {
        aBuffer[aPos] = toSignedByte(aInt);
    }

    /**
     * Convert the given aInt to a signed byte.
     */
    public static byte toSignedByte(int aInt) {

        // Values above 127 wrap down: 200 becomes 200 - 256 = -56, the bit pattern readUnsigned
        // turns back into 200.
        if (aInt > Byte.MAX_VALUE) {
            return (byte) (aInt - 256);
        }

        return (byte) aInt;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int aValue) throws ExcelException {

        if ((aValue < 0) || (aValue > 255)) {
            throw new ExcelException("Value of unsigned int8 must be " + "between 0 and 255. Received:" + Integer.toString(aValue));
        }

        this.value = aValue;
    }

    public int readFromBytes(byte[] aBuffer, int aPos) {

        // The return value is the number of bytes consumed, always 1.
        value = readUnsigned(aBuffer, aPos);

        // return the size of this entry
        return 1;
    }

    public void writeToBytes(byte[] aBuffer, int aPos) {

        // convert the unsigned value to a signed byte
        aBuffer[aPos] = toSignedByte(value);
    }

    public int readFromStream(InputStream aStream) throws IOException {

        value = aStream.read();

        // A -1 from InputStream.read means end of stream; it is returned in place of a byte count.
        if (value == -1) {
            return -1;
        }

        return 1;
    }

    public void writeToStream(OutputStream aStream) throws IOException {
        // OutputStream.write sends only the low eight bits of the int.
        aStream.write(value);
    }

}
