/*
 * Maps comparison operator byte values 0 to 2 to shared instances held in a static table keyed by
 * value, looked up through fromValue.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/*
 * Values: Close, Medium or Open.
 */



class ComparisonOperator {
    private String label;
    private byte   value;


    private ComparisonOperator(String label, byte value) {
        this.label = label;
        this.value = value;
        byValue.put(new Byte(value), this);
    }
    
    public byte getValue() { return this.value; }
    
    private static final Hashtable byValue  = new Hashtable();
    
    public static ComparisonOperator fromValue(byte value) {
        ComparisonOperator mt = (ComparisonOperator)byValue.get(new Byte(value));
        // Any value outside 0 to 2 lands here; the new instance registers itself, so repeated
        // lookups of that value return the same object.
        if (mt == null) {
            mt = new ComparisonOperator("Unknown", value);
        }
        return mt;
    }
    
    
    public static final ComparisonOperator   close   = new ComparisonOperator("Close", (byte)0x00);

    public static final ComparisonOperator   medium  = new ComparisonOperator("Medium", (byte)0x01);

    public static final ComparisonOperator   open    = new ComparisonOperator("Open", (byte)0x02);

}
