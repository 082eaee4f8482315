package com.zenbelia.excelwriter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the shapes of a drawing on a sheet.
 *
 */
class ShapeCollection implements SheetRecordListener, ShapeFilter {

    /** Reference to the sheet that this shape is attached to. */
    private DrawingManager sheet = null;

    /** Reference to the container that holds the drawing's shapes. */
    private ShapeContainer drawing = null;

    /** Vector containing the shapes in this drawing. */
    private Vector shapes = new Vector();


    /**
     * Creates the collection and reads the shapes of the drawing.
     *
     * @param sheet Sheet for new shape.
     * @param drawing Container of the shapes.
     */
    public ShapeCollection(DrawingManager sheet, ShapeContainer drawing) {
        this.sheet = sheet;
        this.drawing = drawing;
        populateShapes();
    }

    /**
     * Adds the shapes in the drawing record to the list of shapes in this drawing.
     */
    private void populateShapes() {
        ArrayList children = drawing.getChildShapes();
        // The vector is rebuilt on each call, so any shapes added earlier are dropped.
        this.shapes = new Vector(children.size());

        for (int i = 0; i < children.size(); i++) {
            Object currentChild = children.get(i);

            // Plain shape records and nested containers are the only kinds of child kept; other
            // children are skipped.
            if (currentChild instanceof ShapeRecord) {
                ShapeRecord currentShape = (ShapeRecord) currentChild;
                ObjectType detailedShapeType = ObjectType.unknownType;
                ClientPlaceholderContainer textObject = currentShape.getTextObject();
                if (textObject != null) {
                    DrawingContainer2 drawingRecord =
                    (DrawingContainer2) textObject.findChild(DrawingContainer2.class);
                    // The detailed type stays unknownType when there is no text object or no
                    // drawing container under it.
                    if (drawingRecord != null) {
                        detailedShapeType = drawingRecord.getShapeType();
                    }
                }
                ShapeType shapeType = ShapeType.getShapeType(currentShape.getShapeType(), detailedShapeType);
                shapes.add(ShapeElement.createShape(sheet, currentShape, shapeType));
            } else if (currentChild instanceof ShapeContainer) {

                ShapeContainer groupShape = (ShapeContainer) currentChild;
                shapes.add(new GroupShape(sheet, groupShape));

            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public ShapeElement addShape(ShapeType shapeType, CellAnchor curPixelLocation) {

        ShapeElement shape = sheet.createShape(drawing, shapeType, curPixelLocation);
        shapes.add(shape);
        return shape;
    }

    /**
     * Moves the shape, with its records, out of the collection holding it on its sheet into this
     * collection (its shape id is kept).
     *
     * @param shape The shape to add.
     */
    public void registerShape(ShapeElement shape) {
        shape.sheet.getGroupShape().getChildAnchor().unlinkShape(shape);
        if (shape instanceof GroupShape) {
            drawing.addContainer(((GroupShape) shape).getContainer());
        } else {
            drawing.addShapeRecord(shape.getShapeRecord());
        }
        shapes.add(shape);
    }

    /**
     * Takes the shape out of this collection, or out of the group below it that holds it.
     *
     * @return true when the shape was found
     */
    private boolean unlinkShape(ShapeElement shape) {
        if (shapes.remove(shape)) {
            return drawing.removeChild(shape instanceof GroupShape ? ((GroupShape) shape).getContainer() : shape.getShapeRecord());
        }
        for (int i = 0; i < shapes.size(); i++) {
            if (shapes.get(i) instanceof GroupShape && ((GroupShape) shapes.get(i)).getChildAnchor().unlinkShape(shape)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Vector getShapesMatching(ShapeFilter f) {

        Vector temp = new Vector();
        for (int curShape = 0; curShape < shapes.size(); curShape++) {

            ShapeElement el = (ShapeElement) shapes.get(curShape);
            if (f.matches(el)) {
                // The result holds shape nodes, not ShapeElement objects.
                temp.add(el.getShapeNode());
            }
        }

        return temp;
    }

    /**
     * {@inheritDoc}
     *
     * @param shape
     */
    public void removeShape(ShapeElement shape) {
        shapes.remove(shape);
        // The shape is removed from this list first and then from the drawing by the manager.
        sheet.removeShape(drawing, shape);
    }

    /**
     * {@inheritDoc}
     */
    public ShapeElement removeShapeAt(int pos, ShapeFilter f) {

        // An out-of-range position throws before anything is removed.
        ShapeElement shapeAt = getShapeAt(pos, f);
        removeShape(shapeAt);
        return shapeAt;
    }

    /**
     * {@inheritDoc}
     */
    public ShapeElement getShapeAt(int pos, ShapeFilter f) {

        int filteredIndex = 0;

        for (int curShape = 0; curShape < shapes.size(); curShape++) {
            // We use a counter so that we only match filtered charts at position "pos"
            // if pos==1, and first shape doesn't succeeed, second shape does, we should return
            // the second shape.
            ShapeElement chart = (ShapeElement) shapes.get(curShape);
            if (f.matches(chart)) {
                // The position counts only the shapes that match. For example, with pos 1, if only
                // shapes 2 and 3 match, shape 3 is returned.
                if (filteredIndex == pos) {
                    return chart;
                }
                filteredIndex++;
            }
        }

        // The message differs depending on whether any shape matches the filter at all.
        int count = countShapes(f);
        if (count > 0) {
            throw new IllegalArgumentException("position must be >=0 and < " + count);
        } else {
            throw new IllegalArgumentException("There are no " + f + " on this worksheet");
        }
    }


    /**
     * {@inheritDoc}
     */
    public void clearShapes() {

        // The loop walks a clone because removeShape changes the shapes vector.
        Enumeration shapeEnum = ((Vector) shapes.clone()).elements();
        while (shapeEnum.hasMoreElements()) {
            ShapeElement curEl = (ShapeElement) shapeEnum.nextElement();
            removeShape(curEl);
        }

    }

    /**
     * {@inheritDoc}
     */
    public int countShapes(ShapeFilter f) {
        int count = 0;
        for (int curShape = 0; curShape < shapes.size(); curShape++) {

            ShapeElement el = (ShapeElement) shapes.get(curShape);
            if (f.matches(el)) {
                count++;
            }
        }

        return count;
    }

    /**
     * {@inheritDoc}
     *
     * @param shapeId
     * @return
     */
    public ShapeElement findShapeById(int shapeId) {
        for (int curShape = 0; curShape < shapes.size(); curShape++) {
            ShapeElement el = (ShapeElement) shapes.get(curShape);
            // The first shape with the id is returned, so a duplicate id hides the later shapes.
            if (el.getShapeId() == shapeId) {
                return el;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @param shapeId
     * @return
     */
    public ShapeElement removeShapeById(int shapeId) {
        for (int curShape = 0; curShape < shapes.size(); curShape++) {
            ShapeElement el = (ShapeElement) shapes.get(curShape);
            if (el.getShapeId() == shapeId) {
                removeShape(el);
                return el;
            }
        }
        return null;
    }

    /**
     * Accesses the underlying parent for this class.
     *
     * @return the parent <code>DrawingManager</code> of this collection.
     */
    public DrawingManager getSheet() {
        return sheet;
    }

    /**
     * {@inheritDoc}
     *
     * @param mc The <code>ModelChange</code> containing the details of the change
     */
    public void onRecord(ModelChange mc) {
        // The loop walks a copy so that listeners may add or remove shapes while handling the
        // change.
        for (Iterator it = new Vector(shapes).iterator(); it.hasNext();) {
            ShapeElement element = (ShapeElement) it.next();
            element.onRecord(mc);
        }
    }

    /**
     * Matches any <code>ShapeElement</code>.
     *
     * @param el The <code>ShapeElement</code> to check.
     * @return always true
     */
    public boolean matches(ShapeElement el) {
        return true;
    }
}
