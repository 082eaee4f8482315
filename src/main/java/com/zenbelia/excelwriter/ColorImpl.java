package com.zenbelia.excelwriter;

/**
 * <p>Facade for a color object.</p>
 */
class ColorImpl implements Color
{
   /**
    * Every accessor forwards to this wrapped color.
    */
   protected Color2 color;

   /**
    * <p>Creates a new instance of the <b>ColorImpl</b> object.</p>
    */
   public ColorImpl(Color2 color)
   {
      this.color = color;
   }

   /**
    * <p>Returns the internal implementation object.</p>
    */
   public Color2 getColor()
   {
      return color;
   }

   /**
    * <p>Accessor function which returns the red component of the <b>Color</b> object.</p>
    *
    * @return The red component of the color.
    */
   public int getRed()
   {
      return color.getRed();
   }

   /**
    * <p>Accessor function which returns the blue component of the <b>Color</b> object.</p>
    *
    * @return The blue component of the color.
    */
   public int getBlue()
   {
      return color.getBlue();
   }

   /**
    * <p>Accessor function which returns the green component of the <b>Color</b> object.</p>
    *
    * @return The green component of the color.
    */
   public int getGreen()
   {
      return color.getGreen();
   }

   /**
    * <p>Returns the palette index of the color.</p>
    */
   public int getPaletteIndex()
   {
      return color.getIndex();
   }

   /**
    * <p>Specifies whether or not the color is from the standard color palette.</p>
    */
   public boolean isPaletteColor()
   {
      return color.isPaletteColor();
   }

   /**
    * <p>Specifies whether or not the color is a custom user color.</p>
    */
   public boolean isCustomColor()
   {
      return color.isCustomColor();
   }

   /**
    * <p>Specifies whether or not the color is a system standard color.</p>
    */
   public boolean isSystemColor()
   {
      return color.isSystemColor();
   }

   /**
    * <p>Returns a string representation of this color.
    */
   public String toString()
   {
      StringBuffer buffer = new StringBuffer("Color: (");
      // Example: index 63 with RGB 10, 36, 106 prints "Color: (63, 10, 36, 106)".
      buffer.append(color.getIndex()).append(", ").append(color.getRed());
      buffer.append(", ").append(color.getGreen()).append(", ").append(color.getBlue());
      buffer.append(")");
      return buffer.toString();
   }
}
