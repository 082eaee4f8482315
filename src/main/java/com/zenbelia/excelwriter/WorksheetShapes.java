/*
 * Filters a shared ShapeCollection down to ordinary shapes by excluding groups, pictures,
 * comments, charts and unsupported shapes. It passes itself as the filter for index-based calls,
 * so an index here counts only those shapes. Creation, registration and removal of a given shape
 * go straight to the container. A ShapesWrapper over this object is created once to serve the
 * public interface.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * Filters and manages the ordinary shapes held by a shape container.
 */
class WorksheetShapes implements ShapeFilter
{
    private ShapesWrapper shapesWrapper = null;
    private ShapeCollection container = null;

    public WorksheetShapes(ShapeCollection container)
    {
        this.container = container;
    }

    public boolean matches(ShapeElement shape)
    {
        ShapeType shapeType = shape.getShapeType();

        // Any other shape type counts as an ordinary shape.
        return shapeType != ShapeType.Group
            && shapeType != ShapeType.Picture
            && shapeType != ShapeType.Comment
            && shapeType != ShapeType.Chart
            && shapeType != ShapeType.Unsupported;
    }

    public ShapesWrapper getShapes()
    {
        if (shapesWrapper == null)
        {
            shapesWrapper = new ShapesWrapper(this);
        }

        return shapesWrapper;
    }

    public ControlShape createShape(ShapeType shapeType, CellAnchor anchor)
    {
        if (shapeType == null)
        {
            // Checked first, so a null type never reaches the container.
            throw new IllegalArgumentException("Null is not a valid shape type");
        }

        // groups, pictures and comments are created through their own collections
        if (shapeType == ShapeType.Group
            || shapeType == ShapeType.Picture
            || shapeType == ShapeType.Comment)
        {
            // Rejected types throw before the container is touched, and the message names the
            // type.
            throw new IllegalArgumentException("createShape(ShapeType, Anchor) cannot create a "
                                               + "new " + shapeType.toString() + ". " + "Use the "
                                               + "create method on the approprate collection.");
        }

        return (ControlShape) container.addShape(shapeType, anchor);
    }

    public void addShape(ShapeElement shape)
    {
        container.registerShape(shape);
    }

    public Shape[] listShapes()
    {
        Vector list = container.getShapesMatching(this);
        Shape[] ret = new Shape[list.size()];
        list.copyInto(ret);

        return ret;
    }

    public void removeShape(ShapeElement shape)
    {
        container.removeShape(shape);
    }

    public void removeShapeAt(int shapeIndex)
    {
        container.removeShapeAt(shapeIndex, this);
    }

    public int getCount()
    {
        return container.countShapes(this);
    }

    public ControlShape getShapeAt(int shapeIndex)
    {
        // The index is taken among matching shapes only, in container order.
        return (ControlShape) container.getShapeAt(shapeIndex, this);
    }

    /**
     * A shape matches on either its name or its default name. The first match in index order wins,
     * and no match throws ExcelWriterException.
     */
    public ControlShape getShapeByName(String name)
    {
        // Example: if the shape at index 0 is named Box and the one at index 1 has Box as its
        // default name, getShapeByName("Box") returns the first. A null name never matches through
        // equals, so it ends in the exception.
        int count = getCount();

        for (int i = 0; i < count; i++)
        {
            ControlShape shape = (ControlShape) container.getShapeAt(i, this);

            if (shape.getName().equals(name) || shape.getDefaultName().equals(name))
                return shape;
        }

        throw new ExcelWriterException("A Shape with the name " + name
                                   + " does not exist on this worksheet");
    }

    public String toString()
    {
        // A fixed label that does not depend on the contents.
        return "Shapes";
    }
}
