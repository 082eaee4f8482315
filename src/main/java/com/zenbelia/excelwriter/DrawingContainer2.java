package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains the object data of a shape and the drawing record built from its
 * children.
 */
class DrawingContainer2 extends DrawingElement3 implements DrawingElement2 {

    /**
     * Common object data of the shape: type, id and flags.
     */
    private ObjCmoSubrecord drawingRecord = null;

    /** Once build() is called, this is set to the raw data that would be dumped on disk. */
    private DrawingRecordHandlerElement serializedRecord = null;

    /** All the children of this. */
    private Vector children;

    /**
     * Initializes a group shape.
     */
    public DrawingContainer2() {
        super();
    }

    /**
     * Initializes a simple shape in a group.
     *
     * @param shapeType The type of the shape.
     * @param shapeId   Shape ID of the child.
     */
    public DrawingContainer2(ObjectType shapeType, int shapeId) {
        super();
        initialize(shapeType, shapeId);
    }

    /**
     * Sets the common object data record of this shape and adds it as a child.
     */
    public void setDrawingRecord(ObjSubelementSubrecordHandler record) {
        // This cast assumes the handler wraps a common object subrecord; any other type throws
        // ClassCastException.
        this.drawingRecord = (ObjCmoSubrecord) record.getChild();
        addChild(record);
    }

    /**
     * Adds the container for this shape into DrawingContainer2.
     *
     * @param childGroup Group representing a single shape.
     */
    public void addContainer(ExposedChildGroup childGroup) {
        addChild(childGroup);
    }

    /**
     * Adds a drawing record to DrawingContainer2.
     *
     * @param record the record to add.
     */
    public void addDrawingRecord(ObjSubelementSubrecordHandler record) {
        addChild(record);
    }

    /**
     * Unique identifier for the shape.
     *
     * @return the shape id.
     */
    public int getShapeId() {
        return this.drawingRecord.getObjId();
    }

    /**
     * Type of shape.
     *
     * @return the shape type.
     * @see ObjectType
     */
    public ObjectType getShapeType() {
        return this.drawingRecord.getObjType();
    }

    public void initialize(ObjectType shapeType, int shapeId) {
        // Common object data comes first, and the end subrecord created below is added last, so
        // they frame the object's subrecords.
        this.drawingRecord = (ObjCmoSubrecord) ObjSubrecord.createSubrecord(new ObjHeader(21, 0));
        this.drawingRecord.setObjType(shapeType);
        this.drawingRecord.setObjId(shapeId);
        this.drawingRecord.setLocked(true);
        this.drawingRecord.setPrintable(true);
        this.drawingRecord.setAutoFill(true);
        this.drawingRecord.setAutoLine(true);
        addChild(new ObjSubelementSubrecordHandler(drawingRecord));

        ObjHeader endRekt = new ObjHeader(0, 0);
        addChild(new ObjSubelementSubrecordHandler(ObjSubrecord.createSubrecord(endRekt)));
    }

    private void buildRecord() throws IOException {
        // The record is built once. Children added after the first getSize do not change it.
        if (!this.needsBuild()) {
            return;
        }

        // The extra 4 bytes are added to the summed sizes of the children.
        int capacity = 4;

        for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
            DrawingElement3 element3 = (DrawingElement3) iterator.next();
            capacity += element3.getSize();
        }
        DataBuffer dbb = new DataBuffer(capacity);
        for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
            DrawingElement3 element3 = (DrawingElement3) iterator.next();
            element3.write(dbb);
        }

        // Type 93 is the record code used when creating the raw record.
        RawDataRecord rdr = (RawDataRecord) StandardRecordFactory.getInstance().createRecord((short) 93);
        rdr.setData(dbb.toByteArray());
        this.serializedRecord = new DrawingRecordHandlerElement(rdr);
    }

    public void writeTo(OutputStream output) throws IOException {
        // writeTo needs a record built by getSize first; otherwise serializedRecord is still null.
        serializedRecord.writeTo(output);
        writeChildren(output);
    }

    public boolean needsBuild() {
        return this.serializedRecord == null;
    }

    public int getSize() throws IOException {
        buildRecord();
        return serializedRecord.getSize() + getChildrenSize();
    }

    public void addElement(Element e) {
        // The vector is created on the first add, so the size and write methods treat null as
        // having no children.
        if (children == null) {
            children = new Vector();
        }
        children.addElement(e);
    }

    /**
     * Append record data correlating to the children.
     *
     * @param out the stream to write to.
     * @throws IOException an error occurs while writing.
     */
    private void writeChildren(OutputStream out) throws IOException {
        if (children == null) {
            return;
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            RecordHandlerElement el = (RecordHandlerElement) it.next();
            el.writeTo(out);
        }
    }

    /**
     * Calculates the size of the children.  Used calculate the size of this variable length record.
     *
     * @return the size of the children groups.
     * @throws IOException an error occurs, i.e., an error occurs in the children methods.
     */
    private int getChildrenSize() throws IOException {

        if (children == null) {
            return 0;
        }

        int count = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            RecordHandlerElement el = (RecordHandlerElement) it.next();
            count += el.getSize();
        }
        return count;
    }
}
