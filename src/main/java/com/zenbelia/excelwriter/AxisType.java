/*
 * Named chart axis constants, Primary with value 0 and Secondary with 1, each stored at
 * construction in a shared static table keyed by runtime class name plus value, so lookup and
 * findByValue can turn an int back into its instance.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Specifies the type of axis to reference in a chart.
 */
public class AxisType implements EnumeratedType {
    private int nextValue = 0;
    /**
     * Declared before Primary and Secondary so the table already exists when their constructors
     * register them during class initialization.
     */
    private static Hashtable registry = new Hashtable();

    protected String name;
    private int value;

    /** Primary axis. */
    public final static AxisType Primary = new AxisType("Primary", 0);
    /** Secondary axis. */
    public final static AxisType Secondary = new AxisType("Secondary", 1);

    protected AxisType(String s) {
        name = s;
        value = nextValue++;
        registry.put(getClass().getName() + value, this);
    }

    /**
     * Takes the value as given; Secondary is stored under the key
     * com.zenbelia.excelwriter.AxisType1.
     */
    protected AxisType(String s, int i) {
        name = s;
        value = i;
        nextValue = i;
        registry.put(getClass().getName() + value, this);
    }

    public String toString() {
        return name;
    }

    int getIndex() {
        return value;
    }

    int getValue() {
        return value;
    }
    
    /**
     * Throws a RuntimeException instead of returning null when nothing is registered under the
     * key.
     */
    protected static AxisType lookup(String className, int i) {
        Object o = registry.get(className + i);
        
        if (o != null) {
            return (AxisType)o;
        } else
            throw new RuntimeException("Unknown enumerated value: " + className + i);
    }

    public static AxisType findByValue(Class javaClass, int i) {
        Object o = registry.get(javaClass.getName() + i);
        
        if (o != null) {
            return (AxisType)o;
        } else
            throw new RuntimeException("Unknown enumerated value: " + javaClass.getName() + i);
    }

    public static AxisType findByValue(int i) {
        // Resolves the class once into classCache, then looks up under its name, so findByValue(1)
        // returns Secondary.
        return (AxisType) AxisType.lookup((classCache == null ? (classCache = classForName("com.zenbelia.excelwriter.AxisType")) : classCache).getName(), i);
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class classCache;
}
