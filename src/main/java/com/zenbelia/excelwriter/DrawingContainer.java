package com.zenbelia.excelwriter;

import java.util.Iterator;

/** Record group that holds a drawing record and its shape container.
 *
 */
class DrawingContainer extends RecordGroup {
    private ShapeContainer anchor = null;
    private Drawing shape = null;
    private int shapeIndex = -1;

    public void addChild(Element element) {
        super.addChild(element);
    }

    public void setShape(SubRecordNode shape) {
        this.shape = (Drawing) shape.getRecord();
        addChild(shape);
    }


    public void clearShape(SubRecordNode shapeNode) {

    }

    public Iterator iterator() {
        return super.childIterator();
    }

    public void setAnchor(ShapeContainer anchor) {
        this.anchor = anchor;
        addChild(anchor);
    }

    public ShapeContainer getAnchor() {
        return anchor;
    }

    /**
     * Adds the properties element unless it is empty.
     */
    public void addProperties(EmptyCheckElement opts) {
        if (!opts.hasNoChildren()) {
            addChild(opts);
        }
    }

    public void addShapeOption(ExposedAddChildNode opt) {
        addChild(opt);
    }

    /** Creates the container record, the drawing record and the shape container.
     *
     * @param sheetDrawingId instance of the drawing record
     * @param lastShapeId last shape id of the drawing */
    public void initShape(long sheetDrawingId, long lastShapeId) {
        // Container record type 0xF002 with version field 15.
        super.setRecord(EscherRecord
                .create(new DrawingHeader(0xF002, 0L, 15, 0)));

        shape = (Drawing) EscherRecord.create(new DrawingHeader(0xF008, 0L, 0, 0));
        shape.setInstance((int) sheetDrawingId);
        shape.setLastShapeId(lastShapeId);
        // A new drawing starts with one shape counted.
        shape.setNumShapes(1L);

        addChild(new SubRecordNode(shape));

        anchor = new ShapeContainer();
        anchor.initContainer(lastShapeId);

        addChild(anchor);
    }

    public long getShapeFlags() {
        return shape.getInstance();
    }

    public void decrementRefCount(long shapeId) {
        shape.setNumShapes(shape.getNumShapes() - 1);
    }

    /**
     * Records the new last shape id and counts one more shape.
     */
    public void setShapeId(long shapeId) {
        shape.setLastShapeId(shapeId);
        shape.setNumShapes(shape.getNumShapes() + 1);
    }

    public long getRefCount() {
        return shape.getNumShapes();
    }
}
