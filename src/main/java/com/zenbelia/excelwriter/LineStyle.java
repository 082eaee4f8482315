/*
 * Maps line style byte values to shared instances kept in a static table; fromValue returns the
 * registered one or a new Unknown instance.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/*
 * Line style values: Transparent or Opaque.
 */



class LineStyle {
    private String label;
    private byte   value;


    private LineStyle(String label, byte value) {
        this.label = label;
        this.value = value;
        byValue.put(new Byte(value), this);
    }
    
    public byte getValue() { return this.value; }
    
    private static final Hashtable byValue  = new Hashtable();
    
    public static LineStyle fromValue(byte value) {
        LineStyle mt = (LineStyle)byValue.get(new Byte(value));
        // Values start at 1, so 0 is not registered and comes back as Unknown, which then stays
        // registered.
        if (mt == null) {
            mt = new LineStyle("Unknown", value);
        }
        return mt;
    }
    
    
    public static final LineStyle   transparent   = new LineStyle("Transparent", (byte)0x01);
    public static final LineStyle   opaque        = new LineStyle("Opaque", (byte)0x02);
}
