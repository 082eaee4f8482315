package com.zenbelia.excelwriter;

/**
 * A record group that contains all the records needed to store a generic shape.
 * This object can be a group shape object and represents the container for that.
 */
class ShapeRecord extends RecordGroup {

    /* Track each of the records needed to build a shape */
    private ShapeGroup shapeAtom = null;
    private SpSubrecord optionsRecord = null;
    private PropertyTable clientAnchorRecord = null;
    private SubRecordNode shapeWrapper = null;
    private ClientPlaceholderContainer textObject = null;
    private ClientPlaceholderContainer clientTextbox = null;

    public ShapeRecord()
    {
    }

    public ShapeRecord(ShapeType type, long id, boolean isChild)
    {
        initShapeOfType(type, id, isChild);
    }

    /**
     * Note: this attribute applies to group shapes only.  Use to check if this
     * shape record is a group shape.
     */
    public boolean hasShapeAtom()
    {
        // Only initShape or setShapeAtom set the atom, so this is true just for group shape
        // records.
        return shapeAtom != null;
    }

    public boolean isHiddenFlag()
    {
        // These flag getters throw if the options record was never set.
        return this.optionsRecord.isGroupShape();
    }

    public boolean isLockedFlag()
    {
        return this.optionsRecord.isPatriarchShape();
    }

    public boolean isVisibleFlag()
    {
        return this.optionsRecord.isChildShape();
    }

    public int getShapeType()
    {
        return optionsRecord.getShapeType();
    }

    public ShapeGroup getShapeAtom()
    {
        return this.shapeAtom;
    }

    public SpSubrecord getOptions()
    {
        return this.optionsRecord;
    }

    public PropertyTable getClientAnchor()
    {
        return this.clientAnchorRecord;
    }

    public ClientPlaceholderContainer getClientTextbox()
    {
        return this.clientTextbox;
    }

    public void setShapeAtom(SubRecordNode child)
    {
        // A null child is ignored and nothing is added.
        if (child != null)
        {
            this.shapeAtom = (ShapeGroup) child.getRecord();
            this.addChild(child);
        }
    }

    public void setOptions(SubRecordNode child)
    {
        this.optionsRecord = (SpSubrecord) child.getRecord();
        this.addChild(child);
    }

    public void addChildRecord(ExposedAddChildElement child)
    {
        this.addChild(child);
    }

    public void setClientAnchor(PropertyTable record)
    {
        if (record != null)
        {
            this.clientAnchorRecord = record;
            this.addChild(new SubRecordNode(record));
        }
    }

    public void setClientData(SubRecordNode record)
    {
        shapeWrapper = record;
        this.addChild(record);
    }

    public void setTextObject(ClientPlaceholderContainer object)
    {
        this.textObject = object;
        this.addChild(object);
    }

    public void setClientTextbox(ClientPlaceholderContainer container)
    {
        this.clientTextbox = container;
        this.addChild(container);
    }

    public ClientPlaceholderContainer getTextObject()
    {
        return textObject;
    }

    /**
     * Init a new group shape object with this container
     */
    public void initShape(long spid)
    {
        // Children are added in order: group atom, then options record; the output follows that
        // order.
        this.setRecord(EscherRecord.create(new DrawingHeader(61444, 0L, 15, 0)));

        // Create the group shape atom
        this.shapeAtom =
                (ShapeGroup) EscherRecord.create(new DrawingHeader(61449, 0L, 0, 1));

        //set the bounds
        shapeAtom.setBounds(new Rect(0, 0, 0, 0));
        this.addChild(new SubRecordNode(shapeAtom));

        // Build the shape record
        this.optionsRecord =
                (SpSubrecord) EscherRecord.create(new DrawingHeader(61450, 0L, 0, 2));

        optionsRecord.setShapeId(spid);
        optionsRecord.setShapeType(0);
        optionsRecord.setGroupShape(true);
        optionsRecord.setPatriarchShape(true);
        this.addChild(new SubRecordNode(optionsRecord));
    }

    /**
     * Build a new shape into this container
     */
    private void initShapeOfType(ShapeType type, long spid, boolean isChild)
    {
        // Build this.record
        this.setRecord(EscherRecord.create(new DrawingHeader(61444, 0L, 15, 0)));

        // Build shapeRecord record
        this.optionsRecord =
                (SpSubrecord) EscherRecord.create(new DrawingHeader(61450, 0L, 0, 2));
        this.optionsRecord.setShapeId(spid);
        optionsRecord.setShapeType(type.getMsoValue());
        optionsRecord.setChildShape(isChild);
        optionsRecord.setAnchor(true);
        optionsRecord.setShapeTypeProperty(true);
        this.addChild(new SubRecordNode(optionsRecord));
    }

    public EscherRecord getAtomData()
    {
        // Throws when no client data has been set; check hasWrapper first.
        return (EscherRecord) shapeWrapper.getRecord();
    }

    /**
     * Does this shape have a wrapper (applies to shapes only, not group shapes)
     */
    public boolean hasWrapper()
    {
        return shapeWrapper != null;
    }

    /**
     * Set the bounds of the anchor record
     */
    public void setBounds(int row, int col)
    {
        ClientAnchorRecord anchor =
                (ClientAnchorRecord) this.shapeWrapper.getRecord();

        // Covers one cell: row 4 and column 2 span rows 4 to 5 and columns 2 to 3.
        anchor.setFirstRow(row);
        anchor.setLastRow((row + 1));
        anchor.setFirstColumn(col);
        anchor.setLastColumn((col + 1));

    }

    public long getShapeId()
    {
        return this.optionsRecord.getShapeId();
    }
}
