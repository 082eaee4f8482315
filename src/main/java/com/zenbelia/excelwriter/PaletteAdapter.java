/*
 * Presents an internal FormatContext palette as the public Palette. Each lookup converts the
 * internal color to a public Color with toColor(). The java.awt.Color overloads pass that color's
 * red, green and blue components to the same lookups.
 */
package com.zenbelia.excelwriter;

class PaletteAdapter
    implements Palette
{
    protected FormatContext palette;

	/**
	 * Index constants span 0 to 55, and channel constants span 0 to 255 per red, green and blue
	 * component.
	 */
	public static final int MIN_INDEX = 0;
	public static final int MAX_INDEX = 55;

	public static final int MIN_COLOR_VALUE = 0;
	public static final int MAX_COLOR_VALUE = 255;

    public PaletteAdapter(FormatContext palette)
    {
        this.palette = palette;
    }

    public FormatContext getPalette()
    {
        return palette;
    }

    public Color getColor(int red, int green, int blue)
    {
    	return palette.getColor(red, green, blue).toColor();
    }

    public Color getColorAt(int index)
    {
    	return palette.getColorAt(index).toColor();
    }

    public Color setColorAt(int index, int red, int green, int blue)
    {
    	return palette.setColorAt(index, red, green, blue).toColor();
    }

    public void setColor(Color color, int newRed, int newGreen, int newBlue)
    {
        // The Color must be a ColorImpl, because its internal color is what the palette updates;
        // any other implementation throws ClassCastException.
        palette.setColor(((ColorImpl)color).getColor(), newRed, newGreen, newBlue);
    }

    public Color getClosestColor(int red, int green, int blue)
    {
    	return palette.getClosestColor(red, green, blue).toColor();
    }

    public Color getClosestColor(java.awt.Color color)
    {
    	return palette.getClosestColor(color.getRed(), color.getGreen(), color.getBlue()).toColor();
    }

    public Color getColor(java.awt.Color color)
    {
    	return palette.getColor(color.getRed(), color.getGreen(), color.getBlue()).toColor();
    }
}
