/*
 * Packs a color into a 32-bit value: red, green and blue sit in the low three bytes, and any
 * higher bits are kept apart so toLong returns them unchanged. The records in this package build
 * it from the unsigned int they read and call toLong when writing.
 */
package com.zenbelia.excelwriter;

class RgbColor
{
    private static final int RED_MASK = 0x000000FF;
    private static final int GREEN_MASK = 0x0000FF00;
    private static final int BLUE_MASK = 0x00FF0000;
    private static final long RGB_MASK = 0xFFFFFF;

    private long reserved = 0;
    private int rgb = 0;

    public RgbColor(long rgb)
    {
        // For example, 0x01AABBCC splits into rgb 0xAABBCC and reserved 0x01000000, and toLong ORs
        // them back to 0x01AABBCC. rgb stays non-negative, so widening it in toLong adds no sign
        // bits.
        this.rgb = (int) (rgb & RGB_MASK);
        this.reserved = (rgb & ~RGB_MASK);
    }

    public RgbColor(int red, int green, int blue)
    {
        this.setRed(red);
        this.setGreen(green);
        this.setBlue(blue);
    }

    public int getByteSize()
    {
        return 4;
    }

    public long toLong()
    {
        return (this.reserved | this.rgb);
    }

    public int getRed()
    {
        return BitfieldInt.extractBits(this.rgb, RED_MASK);
    }

    public void setRed(int red)
    {
        this.rgb = BitfieldInt.replaceBits(this.rgb, RED_MASK, red);
    }

    public int getGreen()
    {
        return BitfieldInt.extractBits(this.rgb, GREEN_MASK);
    }

    public void setGreen(int green)
    {
        this.rgb = BitfieldInt.replaceBits(this.rgb, GREEN_MASK, green);
    }

    public int getBlue()
    {
        return BitfieldInt.extractBits(this.rgb, BLUE_MASK);
    }

    public void setBlue(int blue)
    {
        this.rgb = BitfieldInt.replaceBits(this.rgb, BLUE_MASK, blue);
    }

    public boolean equals(Object other)
    {
        if(other instanceof RgbColor)
        {
            return this.toLong() == ((RgbColor) other).toLong();
        }
        return false;
    }
}
