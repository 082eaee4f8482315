/*
 * Packs and unpacks numbers in little-endian order, low byte first, either at an offset in a byte
 * array or onto an output stream. The unsigned readers widen the signed ones and mask, and the
 * wider writers are built from writeShort and writeInt, so every value ends up as a run of
 * low-to-high bytes.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Little-endian reads and writes of numbers in byte arrays and streams, as
 * BIFF records store them. Writers take the value first, then the target.
 */
final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * The high byte is left unmasked so its sign carries into the short: bytes 0xFE, 0xFF give -2,
     * while readUnsignedShort masks that to 65534.
     */
    static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8));
    }

    static int readUnsignedShort(byte[] data, int offset) {
        return readShort(data, offset) & 0xFFFF;
    }

    static short readUnsignedByte(byte[] data, int offset) {
        return (short) (data[offset] & 0xFF);
    }

    static char readChar(byte[] data, int offset) {
        return (char) readUnsignedShort(data, offset);
    }

    static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    static long readUnsignedInt(byte[] data, int offset) {
        return readInt(data, offset) & 0xFFFFFFFFL;
    }

    /**
     * The low half is read unsigned so a low word with its top bit set does not smear ones into
     * the high 32 bits.
     */
    static long readLong(byte[] data, int offset) {
        return readUnsignedInt(data, offset) | ((long) readInt(data, offset + 4) << 32);
    }

    static float readFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    static double readDouble(byte[] data, int offset) {
        return Double.longBitsToDouble(readLong(data, offset));
    }

    /** Reads a signed 16.16 fixed point number. */
    static double readFixedPoint(byte[] data, int offset) {
        // The signed 32-bit value is divided by 2^16; 0x00018000 reads as 98304 / 65536 = 1.5.
        return readInt(data, offset) / 65536.0;
    }

    /** Reads an unsigned 16.16 fixed point number. */
    static double readUnsignedFixedPoint(byte[] data, int offset) {
        return readUnsignedInt(data, offset) / 65536.0;
    }

    /**
     * Only the low 16 bits of value are written; anything above is dropped, which writeInt relies
     * on when it passes value >> 16.
     */
    static void writeShort(int value, byte[] data, int offset) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    /**
     * Shares writeShort's bytes; a value above 0xFFFF loses its upper bits.
     */
    static void writeUnsignedShort(int value, byte[] data, int offset) {
        writeShort(value, data, offset);
    }

    static void writeUnsignedByte(int value, byte[] data, int offset) {
        data[offset] = (byte) value;
    }

    static void writeInt(int value, byte[] data, int offset) {
        writeShort(value, data, offset);
        writeShort(value >> 16, data, offset + 2);
    }

    static void writeUnsignedInt(long value, byte[] data, int offset) {
        writeInt((int) value, data, offset);
    }

    static void writeLong(long value, byte[] data, int offset) {
        writeInt((int) value, data, offset);
        writeInt((int) (value >> 32), data, offset + 4);
    }

    static void writeFloat(float value, byte[] data, int offset) {
        writeInt(Float.floatToIntBits(value), data, offset);
    }

    static void writeDouble(double value, byte[] data, int offset) {
        writeLong(Double.doubleToLongBits(value), data, offset);
    }

    /** Writes a signed 16.16 fixed point number. */
    static void writeFixedPoint(double value, byte[] data, int offset) {
        // The value is scaled by 2^16 and rounded to the nearest step, so 1.5 becomes 98304.
        writeInt((int) Math.round(value * 65536.0), data, offset);
    }

    /** Writes an unsigned 16.16 fixed point number. */
    static void writeUnsignedFixedPoint(double value, byte[] data, int offset) {
        writeUnsignedInt(Math.round(value * 65536.0), data, offset);
    }

    /**
     * OutputStream.write keeps only the low 8 bits of its argument, so the two calls emit the low
     * byte then the next one.
     */
    static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
    }

    /**
     * Only the low 32 bits of the long are emitted, as two little-endian shorts.
     */
    static void writeInt(OutputStream out, long value) throws IOException {
        writeShort(out, (int) value);
        writeShort(out, (int) (value >> 16));
    }
}
