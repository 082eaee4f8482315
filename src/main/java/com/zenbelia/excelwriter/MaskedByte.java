package com.zenbelia.excelwriter;

/**
 * Since java has no unsigned byte, you can use this class to represent
 * a single unsigned byte. It also has methods to apply bit masks.
 */
class MaskedByte extends UInt8 {

    public MaskedByte() {
    }

    public MaskedByte(int aValue) throws ExcelException {
        super(aValue);
    }

    /**
     * Shifts the masked bits down so that, for example, value 0x34 with mask 0x30 gives 3.
     */
    public int applyMask(int aMask) {
        return MaskedByte.maskBits(value, aMask);
    }

    /**
     * Masks aValue and shifts the result down to the lowest set bit of
     * the mask.
     */
    public static int maskBits(int aValue, int aMask) {
        // Only the low 8 bits of the mask are used; a mask of 0 never ends the loop.
        int shifter = (aMask & 0x000000ff);
        int result = (aValue & shifter);

        while ((shifter & 0x00000001) != 1) {
            result = result >> 1;
            shifter = shifter >> 1;
        }

        return result;
    }

    /**
     * This does the same as applyMask but with the added enhancement
     * that being equal to 1 is a boolean true.
     *
     * @return True if the maskbits result in 1.
     */
    public boolean isSet(int aMask) {
        return (applyMask(aMask) == 1);
    }

    /**
     * Takes a byte value, an unsigned byte mask for that byte value and
     * a byte value to merge with the byte value.  Those bits in aBits that
     * match those in the byte mask are shifted accordingly and then passed
     * back the new byte value with the indicated bits.
     *
     */
    public static int mergeBits(byte aByte, byte aMask, byte aBits) {
        // Shifts aBits up to the mask's lowest set bit and replaces the masked bits of aByte;
        // aBits is not masked, so extra high bits spill outside the mask.
        byte shifter = (byte) (aMask & 0x000000ff);
        byte bits = aBits;

        while ((shifter & 0x00000001) != 1) {
            bits = (byte) (bits << 1);
            shifter = (byte) (shifter >> 1);
        }

        return (byte) ((aByte & (~aMask)) | bits);
    }

}
