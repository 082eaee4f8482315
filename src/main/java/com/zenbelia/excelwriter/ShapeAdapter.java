/*
 * Exposes a ShapeElement through the Shape interface by forwarding each call to the wrapped
 * element. Anchors and colours cross the boundary as wrapper types: getters wrap the element's
 * values, and setters unwrap AnchorImpl and ColorImpl, so callers must pass objects of those
 * classes. Several interface properties map onto differently named element flags.
 */
package com.zenbelia.excelwriter;

/**
 * This wraps a ShapeElement object to provide an API for dealing with shapes.
 */
class ShapeAdapter
        implements Shape
{
    /**
     * The wrapped element; subclasses such as CommentAdapter read it directly.
     */
    protected ShapeElement shape;

    public ShapeAdapter(ShapeElement shape)
    {
        this.shape = shape;
    }

    public ShapeElement getHandle()
    {
        return shape;
    }

    public ShapeType getType()
    {
        return shape.getShapeType();
    }

    public Anchor getPosition()
    {
        return shape.getAnchor().getAnchor();
    }

    /**
     * The cast throws ClassCastException for any Anchor that is not an AnchorImpl.
     */
    public void setPosition(Anchor anchor)
    {
        shape.setAnchor(((AnchorImpl)anchor).getAnchor());
    }

    public double getWidth()
    {
        return shape.getWidth();
    }

    public void setWidth(double width)
    {
        shape.setWidth(width);
    }

    public double getHeight()
    {
        return shape.getHeight();
    }

    public void setHeight(double height)
    {
        shape.setHeight(height);
    }

    public Color getFillColor()
    {
        return shape.getFillStyle().toColor();
    }

    public void setFillColor(Color color)
    {
        // Only ColorImpl colors are accepted; other Color implementations throw
        // ClassCastException.
        shape.setFillStyle(((ColorImpl)color).getColor());
    }

    public Color getLineColor()
    {
        return shape.getLineStyle().toColor();
    }

    /**
     * Same rule as setFillColor: any Color other than a ColorImpl causes a ClassCastException.
     */
    public void setLineColor(Color color)
    {
        shape.setLineStyle(((ColorImpl)color).getColor());
    }

    public String getText()
    {
        return shape.getText();
    }

    public void setText(String text)
    {
        shape.setText(text);
    }

    /**
     * Fit-to-text is read from and written to the element's locked flag.
     */
    public boolean getFitToText()
    {
        return shape.isLocked();
    }

    public void setFitToText(boolean autofill)
    {
        shape.setLocked(autofill);
    }

    /**
     * Aspect-ratio locking maps onto the element's auto-size flag rather than a separate setting.
     */
    public boolean getLockAspectRatio()
    {
        return shape.isAutoSize();
    }

    public void setLockAspectRatio(boolean lock)
    {
        shape.setAutoSize(lock);
    }

    public double getRotation()
    {
        return shape.getRotation();
    }

    public void setRotation(double degrees)
    {
        shape.setRotation(degrees);
    }

    public ObjectPositioning getObjectPositioning()
    {
        return shape.getPositioning();
    }

    public void setObjectPositioning(ObjectPositioning positioning)
    {
        shape.setPositioning(positioning);
    }

    public String getName()
    {
        return shape.getName();
    }

    public void setName(String name)
    {
        shape.setName(name);
    }

    public Style.VAlign getVerticalAlignment()
    {
        return shape.getVerticalAlignment();
    }

    public void setVerticalAlignment(Style.VAlign align)
    {
        shape.setVerticalAlignment(align);
    }

    public Style.HAlign getHorizontalAlignment()
    {
        return shape.getHorizontalAlignment();
    }

    public void setHorizontalAlignment(Style.HAlign align)
    {
        shape.setHorizontalAlignment(align);
    }

    /**
     * Passes the red, green and blue components to the element and returns the fill style it gives
     * back, wrapped as a Color.
     */
    public Color setCustomFillColor(int red, int green, int blue)
    {
        return shape.fillStyleAt(red, green, blue).toColor();
    }

    /**
     * Line counterpart of setCustomFillColor, returning the line style the element gives back.
     */
    public Color setCustomLineColor(int red, int green, int blue)
    {
        return shape.lineStyleAt(red, green, blue).toColor();
    }

    /**
     * The run comes from a text element the shape creates at the given start; the two-argument
     * form also passes a length.
     */
    public CharacterRun getCharacters(int start)
    {
        return shape.createTextElement(start).getCharacterRun();
    }

    public CharacterRun getCharacters(int start, int len)
    {
        return shape.createTextElementAt(start, len).getCharacterRun();
    }

    /**
     * Rich-text formatting is cleared by resetting the element's text.
     */
    public void clearRichTextFormatting()
    {
        shape.resetText();
    }
}
