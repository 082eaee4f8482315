package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Typesafe enum idiom for attribute flags.
 */
class AttributeFlag {
    /**
     * Internal registry of AttributeFlag values, keyed by label.
     */
    private static Hashtable registry = new Hashtable();

    /**
     * These run in textual order after the registry is created. Moving the registry below them
     * would make put fail on a null table.
     */
    public static final AttributeFlag SYSTEM = new AttributeFlag("SYSTEM");
    public static final AttributeFlag CACHE = new AttributeFlag("CACHE");
    public static final AttributeFlag DEFAULT = new AttributeFlag("DEFAULT");
    public static final AttributeFlag STANDARD = new AttributeFlag("STANDARD");
    public static final AttributeFlag DEFAULTSYSTEM = new AttributeFlag("DEFAULTSYSTEM");
    public static final AttributeFlag STANDARDSYSTEM = new AttributeFlag("STANDARDSYSTEM");
    
    private String label = null;
    

    /**
     * Internal constructor.
     *
     * @param label text representation for the AttributeFlag.
     */
    public AttributeFlag(String label) {
        this.label = label;
        // A later flag with the same label replaces the earlier one in the registry.
        registry.put(this.label, this);
      
    }
    
    /** {@inheritDoc} */
    public String toString() {
        return this.label;
    }
  

}
