/*
 * Holds an unsigned 16-bit value and converts it to and from bytes, low byte first, in arrays or
 * streams. The constructor and setValue reject anything outside 0 to 65535 with TraceableError.
 * The byte readers assign without that check, since two bytes cannot exceed the range. A
 * default-constructed instance holds −1, and every writer emits a value of zero or less as two
 * zero bytes.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class UnsignedInt16 implements BinaryValue, Comparable
{
    /**
     * −1 is the value before anything is set or read.
     */
    protected int value = -1;

    public UnsignedInt16() {}

    public UnsignedInt16(int value) throws TraceableError
    {
        if (value < 0 || value > 0xFFFF)
            throw new TraceableError("Value of unsigned int16 must be between 0 and 65535. Received:" + value);
        
        this.value = value;
    }

    public int compareTo(Object item)
    {
        // The argument is cast, so comparing against anything other than an UnsignedInt16 throws
        // ClassCastException.
        if (this.getValue() < ((UnsignedInt16)item).getValue())
            return -1;
        else if (this.getValue() > ((UnsignedInt16)item).getValue())
            return 1;
        else
            return 0;
    }

    /**
     * Static helper, converts value to decimal string
     */
    public static String toDecimalString(int value)
    {
        return Integer.toString(value);
    }
    
    /**
     * Static helper, converts value to hex string
     */
    public static String toHexString(int value)
    {
        return RecordStringUtils.toHex(value, 4);
    }

    /**************
     * Properties *
     **************/

    public String toString()
    {
        return Integer.toString(getValue());
    }

    /*
     * BinaryValue Implementation
     */

    public int getSize()
    {
        return SIZE_IN_BYTES;
    }

    public String getText()
    {
        return toHexString(getValue());
    }

    public int getValue()
    {
        return value;
    }

    /***********************
     * Static Utility Methods *
     ***********************/

    public static final int SIZE_IN_BYTES = 2;

    /**
     * Reads value from byte array
     */
    public static int readUInt16(byte[] source, int offset)
    {
        // Low byte first: the bytes 0x34, 0x12 read as 0x1234, which is 4660.
        return UInt8.readUnsigned(source, offset) +
                (UInt8.readUnsigned(source, offset + 1) << 8);
    }

    /**
     * Writes value to byte array.
     */
    public static void writeUInt16(byte[] target, int offset, int value)
    {

        // Write each byte according to the 8-bit segments
        if (value > 0)
        {
            // For example, 0x1234 is stored as 0x34 then 0x12. Any value of zero or less is
            // written as two zero bytes.
            target[offset] =
                    UInt8.toSignedByte(value & 0xFF);
            target[offset + 1] =
                    UInt8.toSignedByte((value & 0xFF00) >> 8);
        }
        else
        {
            target[offset] = 0x00;
            target[offset + 1] = 0x00;
        }
    }

    /**
     * Sets the value of the integer.
     *
     * @throws TraceableError Value is out of range.
     */
    public void setValue(int value) throws TraceableError
    {
        if (value < 0 || value > 0xFFFF)
            throw new TraceableError("Value of unsigned int16 must be between 0 and 65535. Received:" + value);

        this.value = value;
    }

    /**
     * Reads unsigned integer from bytes at specified offset.
     */
    public int readFromBytes(byte[] source, int offset)
    {
        // Always consumes exactly 2 bytes, and returns that count so callers can advance their
        // offset.
        value = readUInt16(source, offset);
        return 2;
    }

    public int readFromStream(InputStream inStream) throws IOException
    {
        // Returns −1 when no byte was available and 1 when only the low byte was, leaving value
        // unchanged in both cases. A return of 2 means a full value was read.
        int low = inStream.read();
        if (low == -1)
            return -1;

        int high = inStream.read();
        if (high == -1)
            return 1;

        value = low + (high << 8); 
        return 2;
    }

    public void writeToBytes(byte[] target, int offset)
    {
        // Write Value
        if( value > 0)
        {
	  target[offset] = UInt8.toSignedByte(value & 0x00FF);
	  target[offset + 1] = UInt8.toSignedByte((value & 0xFF00) >> 8);
        }
        else
        {
	  target[offset] = 0x0;
	  target[offset + 1] = 0x0;
        }
    }

    public void writeToStream(OutputStream outStream) throws IOException
    {
        // The low byte is written before the high byte, as in writeToBytes, so readFromStream
        // reads the value back.
        if( value > 0)
        {
            int high = (value & 0xFF00) >> 8;

            outStream.write(value & 0xFF);
            outStream.write(high);
        }
        else
        {
            outStream.write(0);
            outStream.write(0);
        }
    }
}
