/*
 * Enumeration-style style marker for nineteen fill patterns, each given an explicit value from 0
 * to 18 and a display name that toString returns. Constructors register every instance in a static
 * registry keyed by runtime class name plus value, and lookup or findByValue turn a number back
 * into the instance, throwing RuntimeException for unknown values.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

public class Pattern implements StyleMarker {

    protected String name;

    /**
     * Both getValue and getOrdinal return this number.
     */
    private int value;

    private int nextValue = 0;

    /**
     * Declared before the constants, so it is ready when their constructors register them; a
     * repeated key replaces the earlier entry.
     */
    private static Hashtable registry = new Hashtable();

    protected Pattern(String s) {
        name = s;
        value = nextValue++;
        registry.put(getClass().getName() + value, this);
    }

    protected Pattern(String s, int value) {
        name = s;
        this.value = value;
        nextValue = value;
        // Example key: com.zenbelia.excelwriter.Pattern2 for Gray50.
        registry.put(getClass().getName() + this.value, this);
    }

    /**
     * Returns the display name, such as "50% Gray", not the field name.
     */
    public String toString() {
        return name;
    }

    int getValue() {
        return value;
    }

    int getOrdinal() {
        return value;
    }

    protected static Pattern lookup(String classname, int j) {
        Pattern pattern = (Pattern) registry.get(classname + j);
        if (pattern != null) {
            return pattern;
        } else {
            throw new RuntimeException("Unknown enumerated value: "
                    + classname + j);
        }
    }

    /**
     * Uses the given class's name, so a subclass's instances are found only by passing that
     * subclass.
     */
    public static Pattern findByValue(Class class1, int j) {
        String classname = class1.getName();
        Pattern pattern = (Pattern) registry.get(classname + j);
        if (pattern != null) {
            return pattern;
        } else {
            throw new RuntimeException("Unknown enumerated value: "
                    + classname + j);
        }
    }

    private static Class cachedClass;

    /**
     * Loads and caches the Pattern class once, then looks up under its name: findByValue(5)
     * returns HorizontalStripe and findByValue(19) throws.
     */
    public static Pattern findByValue(int j) {
        Class class1 = null;
        if (cachedClass == null) {
            String classname = "com.zenbelia.excelwriter.Pattern";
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

    /**
     * Values here are passed explicitly, so reordering these lines does not change them.
     */
    public static final Pattern None = new Pattern("None", 0);

    public static final Pattern Solid = new Pattern("Solid", 1);

    public static final Pattern Gray50 = new Pattern("50% Gray", 2);

    public static final Pattern Gray75 = new Pattern("75% Gray", 3);

    public static final Pattern Gray25 = new Pattern("25% Gray", 4);

    public static final Pattern HorizontalStripe = new Pattern("Horizontal Stripe", 5);

    public static final Pattern VerticalStripe = new Pattern("Vertical Stripe", 6);

    public static final Pattern ReverseDiagonalStripe = new Pattern("Reverse Diagonal Stripe", 7);

    public static final Pattern DiagonalStripe = new Pattern("Diagonal Stripe", 8);

    public static final Pattern DiagonalCrosshatch = new Pattern("Diagonal Crosshatch", 9);

    public static final Pattern ThickDiagonalCrosshatch = new Pattern("Thick Diagonal Crosshatch", 10);

    public static final Pattern ThinHorizontalStripe = new Pattern("Thin Horizontal Stripe", 11);

    public static final Pattern ThinVerticalStripe = new Pattern("Thin Vertical Stripe", 12);

    public static final Pattern ThinReverseDiagonalStripe = new Pattern("Thin Reverse Diagonal Stripe", 13);

    public static final Pattern ThinDiagonalStripe = new Pattern("Thin Diagonal Stripe", 14);

    public static final Pattern ThinHorizontalCrosshatch = new Pattern("Thin Horizontal Crosshatch", 15);

    public static final Pattern ThinDiagonalCrosshatch = new Pattern("Thin Diagonal Crosshatch", 16);

    public static final Pattern Gray12 = new Pattern("12% Gray", 17);

    public static final Pattern Gray6 = new Pattern("6% Gray", 18);


}
