package com.zenbelia.excelwriter;

/**
 * <code>Shape</code> defines the interface for the Shape class
 *
 */
public interface Shape {
    /**
     * Gets the <code>ShapeType</code >
     *
     * @return - the type
     */
    public ShapeType getType();

    /**
     * Gets the Shapes position
     *
     * @return the position of the Shape
     */
    public Anchor getPosition();

    /**
    * Sets the Shape's position on the sheet.
    *
    * @param position the position to set
    */
    public void setPosition(Anchor position);

    /**
     * Gets the Shape width
     *
     * @return the width
     */
    public double getWidth();

    /**
     * Set the Shape width
     *
     * @param width the width to set
     */
    public void setWidth(double width);

    /**
     * Gets the height of the Shape
     *
     * @return the height
     */
    public double getHeight();

    /**
     * Sets the height of the Shape
     *
     * @param height the height to set
     */
    public void setHeight(double height);

    /**
     * Gets the fill color for the Shape
     *
     * @return the fillColor
     */
    public Color getFillColor();

    /**
     * Sets the fill color for the Shape
     *
     * @param fillColor the fillColor to set
     */
    public void setFillColor(Color fillColor);

    /**
     * Gets the line color of the Shape
     *
     * @return the lineColor
     */
    public Color getLineColor();

    /**
     * Sets the line color of the Shape
     *
     * @param lineColor the lineColor to set
     */
    public void setLineColor(Color lineColor);

    /**
     * Gets the text on the Shape if any
     *
     * @return the text
     */
    public String getText();

    /**
     * Sets the text on the Shape if any
     *
     * @param text the text to set
     */
    public void setText(String text);

    /**
     * Gets if the Shape fits its size to the text if it has any
     *
     * @return the fitToText
     */
    public boolean getFitToText();

    /**
     * Sets if the Shape fits its size to the text if it has any
     *
     * @param fitToText the fitToText to set
     */
    public void setFitToText(boolean fitToText);

    /**
     * Gets the setting for locking the Shape's aspect ratio.
     *
     * @return the lockAspectRatio
     */
    public boolean getLockAspectRatio();

    /**
     * Set whether the Shape's aspect ratio is locked
     *
     * @param lockAspectRatio the boolean value to lock aspect ratio with
     */
    public void setLockAspectRatio(boolean lockAspectRatio);

    /**
     * Gets the rotation of the Shape
     *
     * @return the rotation
     */
    public double getRotation();

    /**
     * Sets the rotation of the shape.
     *
     * @param rotation the rotation to set
     */
    public void setRotation(double rotation);

    /**
     * Gets the objects positioning
     *
     * @return the Object Positioning
     */
    public ObjectPositioning getObjectPositioning();

    /**
     * Sets the objects positioning
     *
     * @param op the ObjectPositioning to set
     */
    public void setObjectPositioning(ObjectPositioning op);

    /**
     * Gets the name of the Shape
     *
     * @return the name
     */
    public String getName();

    /**
     * Sets the name of the Shape instance.
     *
     * @param name Shape name
     */
    public void setName(String name);

    /**
     * Gets the vertical alignment of the shape
     *
     * @return vertical alignment of shape
     */
    public Style.VAlign getVerticalAlignment();

    /**
     * Sets the vertical alignment of the shape
     *
     * @param value VAlign enumeration
     */
    public void setVerticalAlignment(Style.VAlign value);

    /**
     * Gets the horizontal alignment of shape
     *
     * @return HAlign enumeration
     */
    public Style.HAlign getHorizontalAlignment();

    /**
     * Sets the horizontal alignment of shape
     *
     * @param align HAlign enumeration value
     */
    public void setHorizontalAlignment(Style.HAlign align);

    /**
     * Set a custom fill color for this shape with RGB values, or update the values for an existing custom color.
     *
     * @param r RGB red value
     * @param g RGB green value
     * @param b RGB blue value
     * @return custom color information for this shape
     */
    public Color setCustomFillColor(int r, int g, int b);

    /**
     * Set a custom line color for this shape with RGB values, or update the values for an existing custom color.
     *
     * @param r RGB red value
     * @param g RGB green value
     * @param b RGB blue value
     * @return custom color information for this shape
     */
    public Color setCustomLineColor(int r, int g, int b);

    /**
     * Gets the CharacterRun object to set font size and formatting for text within the Shape.
     *
     * @param start the index of the first character in the text.
     * @return the CharacterRun
     */
    public CharacterRun getCharacters(int start);

    /**
     * Gets a CharacterRun object to set font size and formatting for text within the Shape.
     *
     * @param start the index of the first character in the text.
     * @param length the number of characters
     * @return the CharacterRun
     */
    public CharacterRun getCharacters(int start, int length);

    /**
     * Clears The Rich Text Formatting from the Text on the Shape
     */
    public void clearRichTextFormatting();
}
