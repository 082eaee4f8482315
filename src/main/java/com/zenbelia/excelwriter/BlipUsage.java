/*
 * Maps blip usage codes to shared named instances, each registered by code in a static table as it
 * is constructed; fromCode falls back to a new UNKNOWN instance.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/*
 * Blip usages. Code and Name.
 */


class BlipUsage {
    private String name = null;
    private short  code = -1;

    private BlipUsage(String name, short code) {
        this.name = name;
        this.code = code;
        byCode.put(new Short(this.code), this);
    }
    
    public short getCode() { return this.code; }
    
    public String getName() { return this.name; }
    
    private static final Hashtable byCode  = new Hashtable();
    
    public static BlipUsage fromCode(short code) {
        BlipUsage us = (BlipUsage)byCode.get(new Short(code));
        if (us == null) {
            // The constructor registers this instance, so later lookups of the same unknown code
            // return it instead of a fresh one.
            us = new BlipUsage("UNKNOWN", code);
        }
        return us;
    }
    
    public String toString() {
        StringBuffer b = new StringBuffer(name);
        b.append(": ").append(code);
        return b.toString();
    }
    
    public static final BlipUsage  defaultType    = new BlipUsage("Default", (short)0x0000);
    public static final BlipUsage  textureType    = new BlipUsage("Texture", (short)0x0001);
}
