/*
 * Group shape over a ShapeContainer whose first shape record describes the group. That record goes
 * to ShapeElement, while one ShapeCollection over the container backs the option, text-box and
 * client-data wrappers, each created on first request and cached. setupGroup adds client data only
 * to a group record whose isLockedFlag is clear.
 */
package com.zenbelia.excelwriter;

class GroupShape extends ShapeElement {

    private ShapeContainer container = null;
    private DrawingManager worksheet = null;
    private ShapeCollection childAnchorHelper = null;

    // cached objects
    private WorksheetShapes optionsCache = null;
    private WorksheetGroups textBoxCache = null;
    private PictureCollection clientDataCache = null;
    private Group groupNodeCache = null;

    /**
     * Create a shapegroup object from the given container.
     */
    public GroupShape(DrawingManager doc, ShapeContainer container)
    {
        // The container's group record must already exist, because the base constructor calls
        // hasWrapper on it.
        super(doc, container.getGroupShape());
        this.container = container;
        this.worksheet = doc;
        childAnchorHelper = new ShapeCollection(worksheet, this.container);
    }

    protected void setupGroup(ShapeType type, int id)
    {
        // initShape sets this flag through setPatriarchShape, so a group built by initContainer
        // gets no client data.
        if (!super.shapeRecord.isLockedFlag())
        {
            EscherRecord element = null;

            if (super.shapeRecord.isVisibleFlag())
            {
                element = EscherRecord.create(new DrawingHeader(61455, 0L, 0, 0));
            }
            else
            {
                // Non-child groups get an anchor record spanning from row 0, column 0 to row 1,
                // column 1.
                element = EscherRecord.create(new DrawingHeader(61456, 0L, 0, 0));

                ClientAnchorRecord record = (ClientAnchorRecord) element;

                record.setLastColumn(1);
                record.setFirstColumn(0);
                record.setLastRow(1);
                record.setFirstRow(0);
            }

            // This becomes the record's wrapper, so hasWrapper turns true and ensureProperties can
            // then build the anchor.
            this.shapeRecord.setClientData(new SubRecordNode(element));
        }
    }

    public ShapeType getShapeType()
    {
        return ShapeType.Group;
    }

    public WorksheetShapes getOptions()
    {
        if (optionsCache == null)
        {
            optionsCache = new WorksheetShapes(childAnchorHelper);
        }

        return optionsCache;
    }

    public ShapeCollection getChildAnchor()
    {
        return childAnchorHelper;
    }

    public WorksheetGroups getTextBox()
    {
        if (textBoxCache == null)
        {
            textBoxCache = new WorksheetGroups(childAnchorHelper);
        }

        return textBoxCache;
    }

    public PictureCollection getClientData()
    {
        if (clientDataCache == null)
        {
            clientDataCache = new PictureCollection(worksheet, childAnchorHelper);
        }

        return clientDataCache;
    }

    public Object getShapeNode()
    {
        if (groupNodeCache == null)
        {
            groupNodeCache = new GroupWrapper(this);
        }

        return groupNodeCache;
    }

    public ShapeContainer getContainer()
    {
        return container;
    }

}
