/*
 * Enumeration-style style marker: each instance gets an int value and is stored in a static
 * registry under its runtime class name followed by that value, and lookup and the findByValue
 * methods map a class and number back to the instance, throwing RuntimeException when none is
 * registered.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

public class ObjectPositioning implements StyleMarker {

    protected String name;

    private int value;

    /**
     * Shared counter for the one-argument constructor; the constants below take 0, 1 and 2 in
     * declaration order.
     */
    private static int nextValue = 0;

    /**
     * Declared before the constants, so it exists when their constructors register them.
     */
    private static Hashtable registry = new Hashtable();

    protected ObjectPositioning(String s) {
        name = s;
        value = nextValue++;
        // Example key: com.zenbelia.excelwriter.ObjectPositioning1 for MoveAndNoResize; a later
        // instance with the same key replaces the earlier one.
        registry.put(getClass().getName() + value, this);
    }

    protected ObjectPositioning(String s, int value) {
        name = s;
        this.value = value;
        nextValue = value;
        registry.put(getClass().getName() + this.value, this);
    }

    public String toString() {
        return name;
    }

    int getValue() {
        return value;
    }

    int getOrdinal() {
        return value;
    }

    protected static ObjectPositioning lookup(String classname, int j) {
        ObjectPositioning objectpositioning = (ObjectPositioning) registry.get(classname + j);
        if (objectpositioning != null) {
            return objectpositioning;
        } else {
            throw new RuntimeException("Unknown enumerated value: "
                    + classname + j);
        }
    }

    public static ObjectPositioning findByValue(Class class1, int j) {
        String classname = class1.getName();
        ObjectPositioning objectpositioning = (ObjectPositioning) registry.get(classname + j);
        if (objectpositioning != null) {
            return objectpositioning;
        } else {
            throw new RuntimeException("Unknown enumerated value: "
                    + classname + j);
        }
    }

    private static Class cachedClass;

    /**
     * Searches only under the ObjectPositioning class name, so subclass instances are not found
     * here; the Class object is loaded once and then cached.
     */
    public static ObjectPositioning findByValue(int j) {
        Class class1 = null;
        if (cachedClass == null) {
            String classname = "com.zenbelia.excelwriter.ObjectPositioning";
            class1 = cachedClass = loadClass(classname);
        } else {
            class1 = cachedClass;
        }
        return lookup(class1.getName(), j);
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public static final ObjectPositioning MoveAndResize = new ObjectPositioning("MoveAndResize");

    public static final ObjectPositioning MoveAndNoResize = new ObjectPositioning("MoveAndNoResize");

    public static final ObjectPositioning NoMoveAndNoResize = new ObjectPositioning("NoMoveAndNoResize");


}
