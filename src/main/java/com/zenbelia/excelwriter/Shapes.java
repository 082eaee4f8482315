package com.zenbelia.excelwriter;

/**
 * The shapes on one sheet, reachable by name or index.
 */
public interface Shapes {
    /**
     * Gets the number of shapes on the sheet.
     *
     * @return - the number of shapes on the sheet
     */
    public int getCount();

    /**
     * Gets a Shape by its name.
     *
     * @param name - the name of the Shape to find
     * @return - the Shape
     */
    public Shape getShape(String name);

    /**
     * Gets a Shape by the index in the collection that it exists in.
     *
     * @param index - the index of the Shape in the sheet's shapes collection
     * @return - the Shape
     */
    public Shape getShape(int index);

    /**
     * Creates a new Shape on the Worksheet.
     *
     * @param type type of Shape to create
     * @param position the position of the shape on the sheet
     * @return the Shape object
     */
    public Shape createShape(ShapeType type, Anchor position);

    /**
     * Removes the specified Shape.
     *
     * @param shape Shape to remove from the sheet;
     */
    public void remove(Shape shape);


    /**
     * Removes the Shape at the specified index.
     *
     * @param index Shape index to remove from the sheet;
     */
    public void remove(int index);

    /**
     * Adds the Shape to the Shapes collection.
     *
     * @param shape the Shape to Add
     */
    public void addShape(Shape shape);

    /**
     * Returns a list of all the shapes on the sheet.
     *
     * @return List of shapes in the Shapes collection
     */
    public Shape[] listShapes();

}
