package com.zenbelia.excelwriter;

/**
 * Represents a unsigned two-byte integer type, with the ability to extract and set indivdual
 * bits.
 */
class MaskedUInt16 extends UnsignedInt16
{
    /**
     * Two-byte unsigned value whose bit fields are read and written through masks.
     */
    public MaskedUInt16() { super(); }
    public MaskedUInt16(int value) throws TraceableError { super(value); }

    /**
     * Extracts the bits of this value selected by the specified mask.
     *
     * @param valueMask Mask to extract bits from the value (bitwise AND)
     */
    public int extractBits(int valueMask)
    {
        return extractBits(this.value, valueMask);
    }

    /**
     * Masks the specified value with the specified mask.
     *
     * @param value The value to mask.
     * @param valueMask Mask to extract bits from the value (bitwise AND)
     */
    public static int extractBits(int value, int valueMask)
    {
        // Mask value
        valueMask = valueMask & 0xFFFF;
        value = value & valueMask;

        // Shift low bit of mask out
        while ((valueMask & 1) != 1)
        {
            value = value >> 1;
            valueMask = valueMask >> 1;
        }
        return value;
    }

    /**
     * Stores the specified value at the bits indicated by the mask.
     */
    public void setBits(int mask, int value)
    {
        // Build mask
        int workingMask = mask & 0xFFFF;

        // Shift bits of value to desired location
        while ((workingMask & 1) != 1)
        {
            value = value << 1;
            workingMask = workingMask >> 1;
        }

        // Clear old value
        this.value &= (~(mask & 0xFFFF));
        
        // Set new value
        this.value |= value;
    }

    /**
     * Uses the specified mask to insert a value at the specified bit mask.
     *
     * @param target The value to store the bits in.
     * @param mask The bit mask that indicates where in the value the bits should be stored to.
     * @param value The bits to store at the position indicated by the bit mask.
     */
    public static int insertBits(int target, int mask, int value)
    {
        // Build mask
        int workingMask = mask & 0xFFFF;

        // Shift bits of value to desired location
        while ((workingMask & 1) != 1)
        {
            value = value << 1;
            workingMask = workingMask >> 1;
        }

        // Perform insert
        return ((target & (~(mask & 0xFFFF))) | value);
    }

    /**
     * Indicates whether a specific bitmask has a value of 1.
     */
    public boolean isSet(int mask)
    {
        // True only when the masked field equals 1, so a multi-bit field holding 3 reads as false.
        return (extractBits(mask) == 1);
    }
    
    /**
     * Sets the bit indicated by the bit mask to either 1 when true is specified, or 0 when false
     * is specified.
     */
    public void setFlag(int mask, boolean set)
    {
        setBits(mask, (set ? 1 : 0));
    }
}
