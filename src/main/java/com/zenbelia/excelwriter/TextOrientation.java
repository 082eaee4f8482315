/*
 * Holds a fixed set of text orientation values, each registered at class load in a static table
 * keyed by the class name followed by the value. Lookups by name, class or code read that table,
 * and they throw a RuntimeException when the key is absent.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * <p>Enumerated values for the orientation of text in a cell.</p>
 */
class TextOrientation implements StyleMarker
{
   /**
    * Declared before the constants, so the table already exists when their constructors add
    * themselves. A later value with the same key replaces the earlier one.
    */
   private static Hashtable registry = new Hashtable();

   public static final TextOrientation NONE = new TextOrientation("None", 0);

   public static final TextOrientation TOP_TO_BOTTOM = new TextOrientation("TopToBottom", 1);

   public static final TextOrientation CCW90 = new TextOrientation("CCW90", 2);

   public static final TextOrientation CW90 = new TextOrientation("CW90", 3);

   protected String name;
   private int value;
   private int nextValue = 0;

   /**
    * <p>Creates a new enumerated value using the assigned name and the next value.</p>
    */
   protected TextOrientation(String name)
   {
      this.name = name;
      this.value = nextValue++;
      // getClass() gives the runtime class, so an instance of a subclass is registered under the
      // subclass name.
      registry.put(getClass().getName() + value, this);
   }

   protected TextOrientation(String name, int value)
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

   protected static TextOrientation getByName(String name, int value)
   {
      TextOrientation u = (TextOrientation)registry.get(name + value);
      if (u != null)
      {
         return u;
      }
      throw new RuntimeException("Unknown enumerated value: " + name + value);
   }

    public static TextOrientation getByClass(Class c, int value)
    {
        String className = c.getName();
        TextOrientation u = (TextOrientation)registry.get(className + value);
        if (u != null) {
            return u;
        }
        throw new RuntimeException("Unknown enumerated value: " + className + value);
    }

    public static TextOrientation getByCode(int code)
    {
        // getByCode(2) builds the key from this class's name and 2 and returns CCW90.
        return getByName(TextOrientation.class.getName(), code);
    }

    public String toString()
    {
        // super.toString() is Object's class-and-hash text, so the result ends with a colon and
        // the value and never includes the name.
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append(":").append(getValue());
        return buffer.toString();
    }
}
