/*
 * Converts between byte arrays and BitSets, and sets or tests flag masks in int, long and short
 * values. The array conversions treat the last byte as holding the lowest bits, so bit 0 of the
 * set maps to the low bit of bytes[length-1].
 */
package com.zenbelia.excelwriter;

import java.util.BitSet;

/**
 * Utility functions for working with the bits of integral types.
 */
class BitUtils
{
    public static BitSet toBitSet(byte[] bytes)
    {
        BitSet bits = new BitSet();
        for (int i = 0; i < bytes.length*8; i++)
        {
            if ((bytes[bytes.length-i/8-1]&(1<<(i%8))) > 0)
                bits.set(i);
        }
        return bits;
    }
   
    public static byte[] toByteArray(BitSet bits)
    {
        // Allocates length()/8 + 1 bytes. A set whose highest bit is 7 (length 8) gives 2 bytes
        // with a leading zero byte, and an empty set gives a single zero byte.
        byte[] bytes = new byte[bits.length()/8+1];
        for (int i = 0; i < bits.length(); i++)
        {
            if (bits.get(i))
                bytes[bytes.length-i/8-1] |= 1<<(i%8);
        }
        return bytes;
    }
    
    public static void main(String args[])
    {
       
    }

    public static int setFlag(boolean flag, int flags, int constant)
    {
        // Returns flags with the constant's bits set when flag is true and cleared when false.
        // Only the returned value changes, so callers must store it.
        int newFlags = (flag)
                ? flags |= constant
                : (flags &= ~constant);
        
        return newFlags;
    }
    
    public static boolean testFlag(int flags, int constant)
    {
        // True only when every bit of constant is set in flags. A constant of 0 always tests true.
        return ((flags & constant) == constant);
    }

    public static long setFlag(boolean flag, long flags, long constant)
    {
        long newFlags = (flag)
            ? flags |= constant
            : (flags &= ~constant);
        
        return newFlags;
    }
    
    public static boolean testFlag(long flags, long constant)
    {
        return ((flags & constant) == constant);
    }
    

    public static short setFlag(boolean flag, short flags, short constant)
    {
        // The casts bring the int arithmetic back to short range.
        short newFlags = (flag)
            ? (short)(flags |= constant)
            : (short)(flags &= (short)~constant);
        
        return newFlags;
    }
    
    public static boolean testFlag(short flags, short constant)
    {
        return ((flags & constant) == constant);
    }
 }
