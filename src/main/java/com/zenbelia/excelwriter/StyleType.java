/*
 * Typesafe enumeration of style kinds. Each instance takes an ordinal and registers itself in a
 * static table keyed by its runtime class name plus that ordinal. The lookup methods rebuild that
 * key to return the registered instance, or throw for an unknown key.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 *  This class models the classification of style entities
 * 
 */
class StyleType implements StyleMarker {

    /** Display label. */
	protected String label;
	
	/**
	 *  Ordinal of this value; part of its registry key.
	 */
	private int ordinal;
    
	/**
	 * The one-argument constructor hands out ordinals in declaration order, so USER, BUILT_IN and
	 * UNKNOWN get 0, 1 and 2.
	 */
	private static int nextOrdinal = 0;
	    
	/**
	 * Must stay declared above the constants so the table exists when their constructors register
	 * themselves.
	 */
	private static Hashtable registry = new Hashtable();
	
    public static final StyleType USER = new StyleType("User");
    public static final StyleType BUILT_IN = new StyleType("BuiltIn");
    public static final StyleType UNKNOWN = new StyleType("Unknown");

    protected StyleType(String label) {
    	this.label = label;
    	this.ordinal = nextOrdinal++;
    	registry.put(getClass().getName() + ordinal, this);
    }
    
    protected StyleType(String label, int ordinal) {
    	this.label = label;
    	this.ordinal = ordinal;
    	this.nextOrdinal = ordinal;
    	registry.put(getClass().getName() + this.ordinal, this);
    }
    
    public String toString() {
    	return label;
    }
    
    public int getOrdinal() {
    	return ordinal;
    }
    
    protected static StyleType lookupByName(String name, int ordinal) {
    	StyleType e = (StyleType)registry.get(name + ordinal);
        if (e != null)
        	return e;
        
        throw new RuntimeException("Unknown enumerated value: " + name + ordinal);
    }
    
    public static StyleType lookupByClass(Class clazz, int ordinal) {
        String name = clazz.getName();
        
        StyleType e = (StyleType)registry.get(name + ordinal);
        if (e != null)
            return e;
        
        throw new RuntimeException("Unknown enumerated value: " + name + ordinal);
    }
    
	/**
	 * Ordinal 1 yields BUILT_IN, because the key is this class's name followed by 1.
	 */
	public static StyleType lookupByOrdinal(int ordinal) {
        return lookupByName(StyleType.class.getName(), ordinal); 
    }
}
