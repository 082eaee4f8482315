/*
 * Maps condition type byte values to shared instances registered in a static table as they are
 * constructed, so fromValue can return the instance for a given byte.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/*
 * Position values: Bottom, Corner, Top, Right, Left or Inside.
 */



class ConditionType {
    private String label;
    private byte   value;


    private ConditionType(String label, byte value) {
        this.label = label;
        this.value = value;
        byValue.put(new Byte(value), this);
    }
    
    public byte getValue() { return this.value; }
    
    /**
     * Must precede the constants, since static initializers run in text order and their
     * constructors put into this table.
     */
    private static final Hashtable byValue  = new Hashtable();
    
    public static ConditionType fromValue(byte value) {
        ConditionType mt = (ConditionType)byValue.get(new Byte(value));
        if (mt == null) {
            // Values 5 and 6, anything above 7 and any negative byte reach this branch, producing
            // an Unknown instance that then stays registered under its value.
            mt = new ConditionType("Unknown", value);
        }
        return mt;
    }
    
    public static final ConditionType   bottom          = new ConditionType("Bottom", (byte)0x00);
    public static final ConditionType   corner          = new ConditionType("Corner", (byte)0x01);
    public static final ConditionType   top             = new ConditionType("Top", (byte)0x02);
    public static final ConditionType   right           = new ConditionType("Right", (byte)0x03);
    public static final ConditionType   left            = new ConditionType("Left", (byte)0x04);
    
    public static final ConditionType   inside          = new ConditionType("Inside", (byte)0x07);

}
