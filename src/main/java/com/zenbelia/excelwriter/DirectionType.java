/*
 * Defines a fixed set of direction constants (None, Down, Up, Both) and looks them up by index
 * through a static table. The table's key is the class name followed by the index. Each
 * constructor registers the new instance in that table, so a lookup finds only instances that have
 * already been built.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

class DirectionType implements StyleMarker
{

    protected DirectionType(String s)
    {
        nextIndex = 0;
        label = s;
        index = nextIndex++;
        // The key joins the runtime class name and the index, so DOWN is stored under the full
        // DirectionType class name followed by 1. A subclass instance would be stored under its
        // own class name.
        registry.put((new StringBuffer()).append(getClass().getName()).append(index).toString(), this);
    }

    protected DirectionType(String s, int i)
    {
        nextIndex = 0;
        label = s;
        index = i;
        nextIndex = i;
        registry.put((new StringBuffer()).append(getClass().getName()).append(index).toString(), this);
    }

    public String toString()
    {
        return label;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * Falls back to BOTH when nothing is registered under the key, so fromIndex(7) returns BOTH
     * instead of failing.
     */
    protected static DirectionType findByName(String s, int i)
    {
        DirectionType value = (DirectionType)registry.get((new StringBuffer()).append(s).append(i).toString());
        if(value != null)
            return value;
        else
            return BOTH;
    }

    /**
     * Unlike fromIndex, an unknown class-and-index pair throws a RuntimeException rather than
     * falling back.
     */
    public static DirectionType fromClassIndex(Class type, int i)
    {
        String s = type.getName();
        DirectionType value = (DirectionType)registry.get((new StringBuffer()).append(s).append(i).toString());
        if(value != null)
            return value;
        else
            throw new RuntimeException((new StringBuffer()).append("Unknown enumerated value: ").append(s).append(i).toString());
    }

    public static DirectionType fromIndex(int i)
    {
        return findByName(DirectionType.class.getName(), i);
    }

    protected String label;
    private int index;
    private int nextIndex;
    /**
     * Declared before the constants so it already exists when their constructors put themselves
     * into it during static initialisation. Placed after them, it would still be null at that
     * point and the first put would throw.
     */
    private static Hashtable registry = new Hashtable();
    public static final DirectionType NONE = new DirectionType("None", 0);
    public static final DirectionType DOWN = new DirectionType("Down", 1);
    public static final DirectionType UP = new DirectionType("Up", 2);
    public static final DirectionType BOTH = new DirectionType("Both", 3);

}
