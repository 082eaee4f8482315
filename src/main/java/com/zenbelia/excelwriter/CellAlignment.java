package com.zenbelia.excelwriter;

import java.util.Hashtable;

// values are registered under the class name followed by the value, and fromValue resolves this class by name
class CellAlignment implements StyleMarker{
    /**
     * The map is shared across CellAlignment and any subclasses, and a second instance with the same class
     * and value replaces the first.
     */
    private static Hashtable valueRegistry = new Hashtable();

    /**
     * Each constant passes its ordinal explicitly, so fromValue(0) through fromValue(4) return
     * GENERAL to JUSTIFY; key "com.zenbelia.excelwriter.CellAlignment2" finds CENTER.
     */
    public final static CellAlignment GENERAL = new CellAlignment( "General",0 );
    public final static CellAlignment LEFT = new CellAlignment("Left",1);
    public final static CellAlignment CENTER = new CellAlignment("Center",2);
    public final static CellAlignment RIGHT = new CellAlignment("Right",3);
    public final static CellAlignment JUSTIFY = new CellAlignment("Justify", 4 );

    protected String label;
    private int ordinal;
    /**
     * nextOrdinal is per instance, so each instance made with the label-only constructor gets
     * ordinal 0.
     */
    private int nextOrdinal = 0;

    protected CellAlignment(String label) {
        this.label = label;
        this.ordinal = this.nextOrdinal++;
        // The key is the class name with the ordinal appended, e.g. the class name followed by 3
        // for RIGHT.
        valueRegistry.put(getClass().getName() + this.ordinal, this);
    }
    protected CellAlignment(String label, int ordinal) {
        this.label = label;
        this.ordinal = ordinal;
        this.nextOrdinal = this.ordinal;
        valueRegistry.put(getClass().getName() + this.ordinal, this);
    }
    /**
     * This is the number used in the registry key and accepted by fromValue.
     */
    public int getValue() { 
        return this.ordinal;
    }

    /**
     * An unregistered key throws RuntimeException rather than returning null.
     */
    protected static CellAlignment lookupByName(String name, int value) {
        // The key is plain concatenation, so the name must be the full class name exactly as
        // getClass().getName() gives it.
        CellAlignment str = (CellAlignment)valueRegistry.get(name+value);
        if (str != null) {
            return str;
        } else {
            throw new RuntimeException("Unknown enumerated value: " + name + value);
        }
    }

    /**
     * Only the exact runtime class matches; looking up under a superclass does not find a subclass
     * value.
     */
    public static CellAlignment lookupByClass(Class cls, int value) {
        // getName gives the full binary name, the same form the constructors use to build keys.
        String name = cls.getName();
        CellAlignment str = (CellAlignment)valueRegistry.get(name+value);
        if (str != null) {
            return str;
        } else {
            throw new RuntimeException("Unknown enumerated value: " + name + value);
        }
    }

    public static CellAlignment fromValue(int value) {
        // The class is loaded once and cached, so this always looks in the CellAlignment keys even when
        // called through a subclass.
        return lookupByName((classCache == null? (classCache = classForName("com.zenbelia.excelwriter.CellAlignment")): classCache).getName(), value);
    }

    public String toString() {
        // super is Object, so this gives the class name, "@", the hash, then ":" and the value,
        // e.g. ending in ":3" for RIGHT.
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append(":").append(getValue());
        return buffer.toString();
    }
    /**
     * Filled on the first call to fromValue and reused after.
     */
    static Class classCache;
    /**
     * A missing class is turned into NoClassDefFoundError, so callers need no checked exception.
     */
    static Class classForName(String className) {
        try { return Class.forName(className); }
        catch(ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}
