/*
 * Holds a fixed set of vertical alignment values, each registered at class load in a static table
 * whose key is the class name followed by the value. The lookups by name, class or code read that
 * table, and they throw a RuntimeException when the key is absent.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * <p>Enumerated values for the vertical alignment of a cell.</p>
 */
class VerticalAlignment implements StyleMarker
{
   /**
    * Declared before the constants, so the table already exists when their constructors register
    * them. A later value with an equal key replaces the earlier entry.
    */
   private static Hashtable registry = new Hashtable();

   public static final VerticalAlignment TOP = new VerticalAlignment("Top", 1);

   public static final VerticalAlignment CENTER = new VerticalAlignment("Center", 2);

   public static final VerticalAlignment BOTTOM = new VerticalAlignment("Bottom", 3);

   public static final VerticalAlignment JUSTIFY = new VerticalAlignment("Justify", 4);

   protected String name;
   private int value;
   private int nextValue = 0;

   /**
    * <p>Creates a new enumerated value using the assigned name and the next value.</p>
    */
   protected VerticalAlignment(String name)
   {
      this.name = name;
      this.value = nextValue++;
      // getClass() gives the runtime class, so an instance of a subclass is stored under the
      // subclass name.
      registry.put(getClass().getName() + value, this);
   }

   protected VerticalAlignment(String name, int value)
   {
      this.name = name;
      this.value = value;
      this.nextValue = value;
      registry.put(getClass().getName() + this.value, this);
   }

   public int getValue()
   {
      return value;
   }

   protected static VerticalAlignment getByName(String name, int value)
   {
      VerticalAlignment u = (VerticalAlignment)registry.get(name + value);
      if (u != null)
      {
         return u;
      }
      throw new RuntimeException("Unknown enumerated value: " + name + value);
   }

    public static VerticalAlignment getByClass(Class c, int value)
    {
        String className = c.getName();
        VerticalAlignment u = (VerticalAlignment)registry.get(className + value);
        if (u != null) {
            return u;
        }
        throw new RuntimeException("Unknown enumerated value: " + className + value);
    }

    public static VerticalAlignment getByCode(int code)
    {
        // getByCode(3) builds the key from this class's name and 3 and returns BOTTOM.
        return getByName(VerticalAlignment.class.getName(), code);
    }

    public String toString()
    {
        // super.toString() is Object's class-and-hash text, so the name never appears; only a
        // colon and the value are added.
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append(":").append(getValue());
        return buffer.toString();
    }
}
