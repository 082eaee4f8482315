/*
 * Maps blip compression codes to shared named instances: each constructor call registers itself in
 * a static table keyed by code, and fromCode returns the registered instance or creates and
 * registers an UNKNOWN one.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/*
 * Blip Compression types.  Code and Name.
 */


class BlipCompression {
    private String name = null;
    private short  code = -1;

    private BlipCompression(String name, short code) {
        this.name = name;
        this.code = code;
        byCode.put(new Short(this.code), this);
    }
    
    public short getCode() { return this.code; }
    
    public String getName() { return this.name; }
    
    /**
     * Must stay declared above the constants below: static fields initialize in text order, so the
     * constructors those constants run need this table to exist already.
     */
    private static final Hashtable byCode  = new Hashtable();
    
    public static BlipCompression fromCode(short code) {
        BlipCompression mt = (BlipCompression)byCode.get(new Short(code));
        if (mt == null) {
            mt = new BlipCompression("UNKNOWN", code);
        }
        return mt;
    }
    
    public String toString() {
        StringBuffer b = new StringBuffer(name);
        b.append(": ").append(code);
        return b.toString();
    }

    
    
    public static final BlipCompression deflate           = new BlipCompression("Deflate", (short)0x0000);
    public static final BlipCompression noCompression     = new BlipCompression("None",    (short)0x00fe);
    public static final BlipCompression testCompression   = new BlipCompression("Test",   (short)0x00ff);
}
