package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * The drawing of one sheet: loads or creates the sheet's drawing records, gives out shape ids
 * from the workbook's drawing group, builds and removes shapes and keeps the pictures in the
 * workbook's blip store.
 */
class DrawingManager implements SheetRecordListener, DrawingOwner {

    private final SheetModel sheet;
    private DrawingContainer drawing = null;
    private GroupShape groupShape = null;

    public DrawingManager(SheetModel sheet) {
        this.sheet = sheet;
    }

    public SheetModel getSheet() {
        return sheet;
    }

    /**
     * An I/O failure while loading the group comes out as an unchecked ExcelWriterException.
     */
    private DrawingGroup getDrawingGroup() {
        try {
            DrawingGroupElement element = sheet.getContext().getGlobalStream().getDrawingGroup();
            if (!element.isLoaded()) {
                element.reload();
            }
            return element.getDrawingGroupData();
        } catch (IOException e) {
            throw new ExcelWriterException("Failed to read the drawing group", e);
        }
    }

    /**
     * The sheet's drawing, parsed from its records or, for a sheet without one, made new with a
     * drawing id and a first shape id from the drawing group.
     */
    private DrawingContainer getDrawing() {
        // Read or created once per manager, then cached.
        if (drawing == null) {
            DrawingElement element = sheet.getStream().getDrawing();
            try {
                if (!element.isReady()) {
                    DrawingGroup group = getDrawingGroup();
                    // The group's primary value becomes the drawing id, and the group's value at
                    // that id is passed along with it.
                    long drawingId = group.getPrimaryValue();
                    element.initializeNewDrawing(drawingId, group.getValueAt(drawingId));
                } else if (!element.isLoaded()) {
                    element.reload();
                }
            } catch (IOException e) {
                throw new ExcelWriterException("Failed to read the drawing", e);
            }
            drawing = element.getDrawing();
        }
        return drawing;
    }

    /**
     * @return the group of all shapes of the sheet
     */
    public GroupShape getGroupShape() {
        // Calling this forces the drawing to be loaded, or created when the sheet has none.
        if (groupShape == null) {
            groupShape = new GroupShape(this, getDrawing().getAnchor());
        }
        return groupShape;
    }

    /**
     * Builds a new shape of the given type in the container and places it at the anchor.
     */
    public ShapeElement createShape(ShapeContainer container, ShapeType type, CellAnchor anchor) {
        DrawingContainer sheetDrawing = getDrawing();
        // The next shape id comes from the drawing group and is recorded on the sheet's drawing
        // before any shape record exists.
        long shapeId = getDrawingGroup().getValueAt(sheetDrawing.getShapeFlags());
        sheetDrawing.setShapeId(shapeId);
        if (type == ShapeType.Group) {
            ShapeContainer group = new ShapeContainer();
            group.initContainer(shapeId);
            group.getGroupShape().getOptions().setPatriarchShape(false);
            // The child-shape flag is set only when the target container is not itself nested.
            group.getGroupShape().getOptions().setChildShape(!container.isNested());
            container.addContainer(group);
            GroupShape shape = new GroupShape(this, group);
            shape.setupGroup(type, (int) shapeId);
            // Client data of the group: an 0xF011 record holding a group-type object placeholder
            // with the shape id.
            ClientPlaceholderContainer objData = new ClientPlaceholderContainer(
                    EscherRecord.create(new DrawingHeader(0xF011, 0L, 0, 0)));
            objData.addPlaceholder(new DrawingContainer2(ObjectType.groupType, (int) shapeId));
            group.getGroupShape().setTextObject(objData);
            shape.setAnchor(anchor);
            return shape;
        }
        ShapeRecord record = container.createShape(type, shapeId);
        ShapeElement shape = ShapeElement.createShape(this, record, type);
        shape.insertShape(type, (int) shapeId, anchor);
        return shape;
    }

    /**
     * Takes the shape out of the container, gives its id back and releases its picture.
     */
    public void removeShape(ShapeContainer container, ShapeElement shape) {
        // A group leaves its container as a whole container; any other shape leaves it as a single
        // shape record.
        if (shape instanceof GroupShape) {
            container.removeChild(((GroupShape) shape).getContainer());
        } else {
            container.removeChild(shape.getShapeRecord());
        }
        DrawingContainer sheetDrawing = getDrawing();
        // The id is still read from the shape record after the shape is removed from its
        // container.
        long shapeId = shape.getShapeRecord().getShapeId();
        sheetDrawing.decrementRefCount(shapeId);
        // Gives the id back to the drawing group.
        getDrawingGroup().setValueRange(sheetDrawing.getShapeFlags(), shapeId);
        // A picture also releases its entry in the blip store.
        if (shape instanceof PictureShape) {
            getDrawingGroup().getOrCreateOptions().releaseEntry(((PictureShape) shape).getZOrder());
        }
    }

    /**
     * @return the blip store entry holding the image, an existing one when the same image is
     *         stored already
     */
    public BlipStoreEntry2 addImage(byte[] data, BlipType type) {
        BlipStoreContainer store = getDrawingGroup().getOrCreateOptions();
        // Images are matched by their hash digest, so adding the same bytes twice reuses one
        // entry, and the type of the first add is kept.
        BlipStoreEntry2 entry = store.findByHash(new ImageHash(data).getDigest());
        if (entry == null) {
            entry = store.addEntry(data, type, null);
        }
        return entry;
    }

    public BlipStoreEntry2 getBlip(int index) {
        return getDrawingGroup().getOrCreateOptions().getEntry(index);
    }

    /**
     * Loads the shapes of a sheet that has a drawing; a sheet without one is left without.
     */
    public void finishDrawing() {
        // The ready check matters: getGroupShape on a sheet without drawing records would make a
        // new drawing.
        if (groupShape == null && sheet.getStream().getDrawing().isReady()) {
            getGroupShape();
        }
    }

    public void onRecord(ModelChange change) {
        // Shapes are loaded first so that their anchors exist to follow the change.
        finishDrawing();
        // Only changes that come from this sheet move the anchors.
        if (groupShape != null && change.getSourceIndex() == sheet.getIndex()) {
            groupShape.getChildAnchor().onRecord(change);
        }
    }
}
