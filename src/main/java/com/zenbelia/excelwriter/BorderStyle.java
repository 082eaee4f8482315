/*
 * Maps border style byte values to shared instances kept in a static table, with fromValue
 * returning the registered instance for a value or a new Unknown one.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/*
 * Border style values: Invisible, Inside, Outside or CrossAxis.
 */



class BorderStyle {
    private String label;
    private byte   value;


    private BorderStyle(String label, byte value) {
        this.label = label;
        this.value = value;
        byValue.put(new Byte(value), this);
    }
    
    public byte getValue() { return this.value; }
    
    /**
     * Initialized before the constants below because static fields run in text order; moving it
     * after them would leave it null when their constructors register.
     */
    private static final Hashtable byValue  = new Hashtable();
    
    public static BorderStyle fromValue(byte value) {
        BorderStyle mt = (BorderStyle)byValue.get(new Byte(value));
        if (mt == null) {
            mt = new BorderStyle("Unknown", value);
        }
        return mt;
    }
    
    
    public static final BorderStyle   invisible = new BorderStyle("Invisible", (byte)0x00);
    public static final BorderStyle   inside    = new BorderStyle("Inside", (byte)0x01);
    public static final BorderStyle   outside   = new BorderStyle("Outside", (byte)0x02);
    public static final BorderStyle   crossAxis = new BorderStyle("CrossAxis", (byte)0x03);
}
