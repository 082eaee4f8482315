/*
 * Exposes a WorksheetShapes collection through the Shapes interface. Each getter returns the shape
 * node of the internal shape cast to Shape, and calls that take a Shape or an Anchor unwrap them
 * to ShapeAdapter handles or AnchorImpl anchors before delegating.
 */
package com.zenbelia.excelwriter;

/**
 * The public shapes interface for WorksheetShapes.
 */
class ShapesWrapper implements Shapes
{
    protected WorksheetShapes collection;

    public ShapesWrapper(WorksheetShapes collection)
    {
        this.collection = collection;
    }

    public WorksheetShapes getCollection()
    {
        return collection;
    }

    public int getCount()
    {
        return collection.getCount();
    }

    public Shape getShape(int shapeIndex)
    {
        return (Shape) collection.getShapeAt(shapeIndex).getShapeNode();
    }

    public Shape getShape(String name)
    {
        return (Shape) collection.getShapeByName(name).getShapeNode();
    }

    public Shape createShape(ShapeType shapeType, Anchor anchor)
    {
        return (Shape) collection.createShape(shapeType, ((AnchorImpl) anchor).getAnchor()).getShapeNode();
    }

    public void addShape(Shape shape)
    {
        // Shapes that are not ShapeAdapter instances fail the cast with ClassCastException.
        collection.addShape(((ShapeAdapter) shape).getHandle());
    }

    public Shape[] listShapes()
    {
        return collection.listShapes();
    }

    public void remove(Shape shape)
    {
        collection.removeShape(((ShapeAdapter) shape).getHandle());
    }

    public void remove(int shapeIndex)
    {
        // The index counts only the shapes that the WorksheetShapes filter accepts.
        collection.removeShapeAt(shapeIndex);
    }
}
