/*
 * Maps color index byte values to shared instances registered in a static table; fromValue looks a
 * value up and, for an unregistered one such as 4, creates and registers an Unknown instance.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/*
 * Color index values: Invisible, LowEnd, HighEnd or NextToAxis.
 */



class ColorIndex {
    private String label;
    private byte   value;


    private ColorIndex(String label, byte value) {
        this.label = label;
        this.value = value;
        byValue.put(new Byte(value), this);
    }
    
    public byte getValue() { return this.value; }
    
    /**
     * Declared ahead of the constants so it exists when their constructors put into it.
     */
    private static final Hashtable byValue  = new Hashtable();
    
    public static ColorIndex fromValue(byte value) {
        ColorIndex mt = (ColorIndex)byValue.get(new Byte(value));
        if (mt == null) {
            mt = new ColorIndex("Unknown", value);
        }
        return mt;
    }
    
    
    public static final ColorIndex   invisible   = new ColorIndex("Invisible", (byte)0x00);
    public static final ColorIndex   lowEnd      = new ColorIndex("LowEnd", (byte)0x01);
    public static final ColorIndex   highEnd     = new ColorIndex("HighEnd", (byte)0x02);
    public static final ColorIndex   nextToAxis  = new ColorIndex("NextToAxis", (byte)0x03);
}
