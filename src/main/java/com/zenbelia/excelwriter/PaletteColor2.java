package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * <b>Not for use by developers using the Excel Writer API</b>
 */
class PaletteColor2 extends Color2
{
   /**
    * Keyed by palette index; fromIndex adds entries for indexes not listed here.
    */
   private static final Hashtable registry = new Hashtable(25);
   public static final PaletteColor2 SYSTEM_BLACK = new PaletteColor2(-8, 0, 0, 0);
   public static final PaletteColor2 SYSTEM_WHITE = new PaletteColor2(-7, 255, 255, 255);
   public static final PaletteColor2 SYSTEM_RED = new PaletteColor2(-6, 255, 0, 0);
   public static final PaletteColor2 SYSTEM_GREEN = new PaletteColor2(-5, 0, 255, 0);
   public static final PaletteColor2 SYSTEM_BLUE = new PaletteColor2(-4, 0, 0, 255);
   public static final PaletteColor2 SYSTEM_YELLOW = new PaletteColor2(-3, 255, 255, 0);
   public static final PaletteColor2 SYSTEM_MAGENTA = new PaletteColor2(-2, 255, 0, 255);
   public static final PaletteColor2 SYSTEM_CYAN = new PaletteColor2(-1, 0, 255, 255);
   /**
    * Indexes 56 and up, plus the negative system indexes, are the only entries registered up
    * front; 68 is absent, so fromIndex(68) yields black.
    */
   public static final PaletteColor2 PALETTE_56 = new PaletteColor2(56, 0, 0, 0);
   public static final PaletteColor2 PALETTE_57 = new PaletteColor2(57, 255, 255, 255);
   public static final PaletteColor2 PALETTE_58 = new PaletteColor2(58, 0, 0, 0);
   public static final PaletteColor2 PALETTE_59 = new PaletteColor2(59, 212, 208, 200);
   public static final PaletteColor2 PALETTE_60 = new PaletteColor2(60, 0, 0, 0);
   public static final PaletteColor2 PALETTE_61 = new PaletteColor2(61, 255, 255, 255);
   public static final PaletteColor2 PALETTE_62 = new PaletteColor2(62, 128, 128, 128);
   public static final PaletteColor2 PALETTE_63 = new PaletteColor2(63, 10, 36, 106);
   public static final PaletteColor2 PALETTE_64 = new PaletteColor2(64, 0, 0, 0);
   public static final PaletteColor2 PALETTE_65 = new PaletteColor2(65, 212, 208, 200);
   public static final PaletteColor2 PALETTE_66 = new PaletteColor2(66, 43, 47, 55);
   public static final PaletteColor2 PALETTE_67 = new PaletteColor2(67, 255, 255, 255);
   public static final PaletteColor2 PALETTE_69 = new PaletteColor2(69, 0, 0, 0);
   public static final PaletteColor2 PALETTE_70 = new PaletteColor2(70, 255, 255, 255);
   public static final PaletteColor2 PALETTE_71 = new PaletteColor2(71, 0, 0, 0);
   public static final PaletteColor2 PALETTE_72 = new PaletteColor2(72, 212, 208, 200);
   public static final PaletteColor2 PALETTE_73 = new PaletteColor2(73, 0, 0, 0);
   public static final PaletteColor2 PALETTE_32759 = new PaletteColor2(32759, 0, 0, 0);
   private int index = 0;
   private int red = 0;
   private int green = 0;
   private int blue = 0;

   private PaletteColor2(int index, int red, int green, int blue)
   {
      this.index = index;
      this.red = red;
      this.green = green;
      this.blue = blue;
      // Registration replaces any existing entry with the same index.
      registry.put(new Integer( this.index ), this);
   }


   /**
    * <p>Returns the PaletteColor2 that represents the specified index.</p>
    * @param index An int representing the palette index of the desired color.
    */
   static public PaletteColor2 fromIndex(int index)
   {
      PaletteColor2 color =null;

      // Search the hash for the matching color.

      color = (PaletteColor2) registry.get( new Integer(index) );

      // If none is found, return a black color with that index.

      if (color == null)
      {
         // The constructor registers this new black color, so later lookups of the same index
         // return this instance instead of building another.
         color = new PaletteColor2(index, 0, 0, 0);
      }

      return color;
   }


   /**
    * <p>Returns the Red component of this color (0-255).</p>
    */
   public int getRed()
   {
      return red;
   }

   /**
    * <p>Returns the Blue component of this color (0-255).</p>
    */
   public int getBlue()
   {
      return blue;
   }

   /**
    * <p>Returns the Green component of this color (0-255).</p>
    */
   public int getGreen()
   {
      return green;
   }

   /**
    * <p>Returns the color index records store for this color; the registry keys are 8 lower.</p>
    */
   public int getIndex()
   {
      return index + 8;
   }

   /**
    * <p>Specifies whether or not the color is from the standard color palette.</p>
    */
   public boolean isPaletteColor()
   {
      // Both palette checks return false and isSystemColor returns true for every instance,
      // whatever its index.
      return false;
   }

   /**
    * <p>Specifies whether or not the color is a custom user color.</p>
    */
   public boolean isCustomColor()
   {
      return false;
   }

   /**
    * <p>Specifies whether or not the color is a system standard color.</p>
    */
   public boolean isSystemColor()
   {
      return true;
   }
}
