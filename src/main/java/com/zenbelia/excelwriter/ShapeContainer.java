package com.zenbelia.excelwriter;

import java.util.ArrayList;

/**
 * Container of shape records.  The first shape record added describes the
 * group itself.
 */
class ShapeContainer extends RecordGroup {

    /**
     * First shape record of the container
     */
    private ShapeRecord groupShape = null;

    public ShapeContainer() {

    }

    // Get the list of all child shapes
    public ArrayList getChildShapes()
    {
        // Works on a copy, dropping index 0, the group's own shape record; an empty child list
        // throws here.
        ArrayList children = (ArrayList) this.getChildren().clone();
        children.remove(0);

        return children;
    }

    // Return the first shape record (used by shape group objects only)
    public ShapeRecord getGroupShape()
    {
        return groupShape;
    }

    // Check if this container has group information

    public boolean hasProperties()
    {
        // Throws when no group shape record has been set yet.
        return groupShape.isHiddenFlag();
    }

    /**
     * Check if this container is a child group object
     */
    public boolean isNested()
    {
        return groupShape.isLockedFlag();
    }

    public ShapeRecord createShape(ShapeType type, long id)
    {
        // The child flag passed to the new shape is the inverse of this container's locked flag.
        ShapeRecord shape = new ShapeRecord(type, id, !isNested());
        this.addShapeRecord(shape);

        return shape;
    }

    public void addShapeRecord(ShapeRecord shapeRecord)
    {
        // Only the first shape record added becomes the group shape; later ones are plain
        // children.
        if (groupShape == null)
        {
            this.groupShape = shapeRecord;
        }

        this.addChild(shapeRecord);
    }

    public void addContainer(ShapeContainer container)
    {
        this.addChild(container);
    }

    public void initContainer(long shapeId)
    {
        this.setRecord(EscherRecord.create(new DrawingHeader(
                61443, 0L, 15, 0)));

        // The group record is added right after the container record is set, so it stays at index
        // 0.
        groupShape = new ShapeRecord();
        groupShape.initShape(shapeId);
        this.addChild(groupShape);
    }

    public boolean removeChild(ElementGroup element)
    {
        return this.getChildren().remove(element);
    }
}
