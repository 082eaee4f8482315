package com.zenbelia.excelwriter;

/**
 * This class represents a shape record on an Excel sheet.  Note:  This is an abstract
 * class.
 */
abstract class ShapeElement implements SheetRecordListener {

    /**
     * Save shape properties
     */
    protected ShapeRecord shapeRecord = null;
    protected EscherAnchor shapeProperties = null;

    /**
     * Save sheet properties
     */
    protected DrawingManager sheet = null;
    protected FormatContext palette = null;
    protected ColorWithFallback fillStyle = null;
    protected ColorWithFallback lineStyle = null;

    /**
     * Properties are built only for records that already carry client data; new shapes get them
     * later through insertShape.
     */
    public ShapeElement(DrawingManager doc, ShapeRecord record) {
        sheet = doc;
        shapeRecord = record;

        if (shapeRecord.hasWrapper()) {
            ensureProperties();
        }
    }

    /**
     * Adds the property table, client data and object records in that order, then sets the anchor,
     * which needs the client data to exist.
     */
    protected void insertShape(ShapeType type, int id, CellAnchor anchorPlacement)
    {
        // Build property table record
        PropertyTable record =
                (PropertyTable) EscherRecord.create(new DrawingHeader(61451, 0L, 0, 0));

        this.shapeRecord.setClientAnchor(record);
        EscherRecord element = null;

        if (this.shapeRecord.isVisibleFlag())
        {
            element = EscherRecord.create(new DrawingHeader(61455, 0L, 0, 0));
        }
        else
        {
            // When the visible flag is clear, the anchor starts as a one-cell span from column 0
            // row 0 to column 1 row 1.
            element = EscherRecord.create(new DrawingHeader(61456, 0L, 0, 0));

            ClientAnchorRecord anchor = (ClientAnchorRecord) element;

            anchor.setLastColumn(1);
            anchor.setFirstColumn(0);
            anchor.setLastRow(1);
            anchor.setFirstRow(0);
        }

        this.shapeRecord.setClientData(new SubRecordNode(element));

        // Add the object element
        DrawingHeader header =
                new DrawingHeader(61457, 0L, 0, 0);

        ClientPlaceholderContainer textBox = new ClientPlaceholderContainer(EscherRecord.create(header));

        textBox.addPlaceholder(new DrawingContainer2(type.getObjValue(), id));
        shapeRecord.setTextObject(textBox);

        // Must come last: setAnchor goes through getShapeProperties, which needs the client data
        // set above.
        setAnchor(anchorPlacement);
    }

    /**
     * Runs once; a non-null palette marks the styles as built, so later calls return at once.
     */
    protected void initStyles()
    {
        if (palette != null)
        {
            return;
        }

        palette = this.sheet.getSheet().getContext().getPalette();
        PropertyTable properties = shapeRecord.getClientAnchor();

        /* Create fill color property */
        MsoOptArrayOption colorRecord = (MsoOptArrayOption) properties.getOrCreateProperty(MsoOptId.FILL_COLOR);
        Color2 color = null;

        // Only indexed colors are resolved against the palette; otherwise the color stays null.
        if (colorRecord.isIndexed())
        {
            color = palette.getColor(colorRecord.getColorIndex());
        }

        fillStyle = new ColorWithFallback(colorRecord, color);

        /* Create line color property */
        colorRecord = (MsoOptArrayOption) properties.getOrCreateProperty(MsoOptId.LINE_COLOR);
        color = null;

        if (colorRecord.isIndexed())
        {
            color = palette.getColor(colorRecord.getColorIndex());
        }

        lineStyle = new ColorWithFallback(colorRecord, color);
    }

    public ShapeType getShapeType()
    {
        // Falls back to the unknown object type when no object record or object element is
        // present.
        ObjectType obj = ObjectType.unknownType;

        // get obj type
        ClientPlaceholderContainer textObject = this.shapeRecord.getTextObject();

        if (textObject != null)
        {
            DrawingContainer2 element =
                    (DrawingContainer2) textObject.findChild(drawingContainerClass == null ? (drawingContainerClass = loadClass("com.zenbelia.excelwriter.DrawingContainer2")) : drawingContainerClass);

            if (element != null)
            {
                obj = element.getShapeType();
            }
        }

        return ShapeType.getShapeType(this.shapeRecord.getShapeType(), obj);
    }

    public void setLineStyle(Color2 color)
    {
        initStyles();
        this.lineStyle.setColor(color);
    }

    public void setFillStyle(Color2 color)
    {
        initStyles();
        this.fillStyle.setColor(color);
    }

    /**
     * Sets the custom color on the shared line style object and returns that same object, not a
     * copy.
     */
    public Color2 lineStyleAt(int row, int column, int otherRow)
    {
        initStyles();
        lineStyle.setCustomRgb(row, column, otherRow);
        return lineStyle;
    }

    public Color2 fillStyleAt(int row, int column, int otherRow)
    {
        initStyles();
        fillStyle.setCustomRgb(row, column, otherRow);
        return fillStyle;
    }

    public Color2 getLineStyle()
    {
        initStyles();
        return lineStyle;
    }

    /**
     * Returns the fill style for the shape.
     */
    public Color2 getFillStyle()
    {
        initStyles();
        return fillStyle;
    }

    public int getShapeId()
    {
        // get obj type
        int objId = -1;
        ClientPlaceholderContainer textObject = this.shapeRecord.getTextObject();

        if (textObject != null)
        {
            DrawingContainer2 element =
                    (DrawingContainer2) textObject.findChild(drawingContainerClass == null ? (drawingContainerClass = loadClass("com.zenbelia.excelwriter.DrawingContainer2")) : drawingContainerClass);

            if (element != null)
            {
                objId = element.getShapeId();
            }
        }

        return objId;
    }

    public ShapeRecord getShapeRecord()
    {
        return shapeRecord;
    }

    public abstract Object getShapeNode();

    /**
     * Bit 0x1 of the protection options holds the locked state.
     */
    public void setLocked(boolean locked)
    {
        ((MsoOptBoolOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.PROTECTION_BOOLEAN_OPTS)).setFlag(0x1, locked);
    }

    /**
     * This method will determine if the shape is locked or not.
     */
    public boolean isLocked()
    {
        return ((MsoOptBoolOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.PROTECTION_BOOLEAN_OPTS)).getFlag(0x1);
    }

    /**
     * This method will set the visibility of the object.
     */
    public void setVisible(boolean visible)
    {
        ((MsoOptBoolOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.GROUP_BOOLEAN_OPTS)).setFlag(0x1, !visible);
    }

    /**
     * Returns the stored visibility flag of the shape.
     */
    public boolean isVisible()
    {
        // Bit 0x1 holds the inverse, as setVisible stores it.
        return !((MsoOptBoolOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.GROUP_BOOLEAN_OPTS)).getFlag(0x1);
    }

    /**
     * This method will return the text contents that the shape possesses.
     */
    public String getText()
    {

        // An empty string is returned when the shape has no text box or text element.
        String str = "";
        ClientPlaceholderContainer parent = this.shapeRecord.getClientTextbox();
        TextObjectElement textObject = null;

        if (parent != null)
        {
            textObject =
            (TextObjectElement) parent.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass);

            if (textObject != null)
            {
                str = textObject.getTextContent().getText();
            }
        }

        return str;
    }

    /**
     * Sets a string of text to the shape, creating the text box if needed.
     */
    public void setText(String text)
    {
        ClientPlaceholderContainer parent = this.shapeRecord.getClientTextbox();

        // The text box and its text element are created on first use, so later calls find them.
        if (parent == null)
        {
            // create client textbox record
            ClientTextbox textboxRecord =
                    (ClientTextbox)
                    EscherRecord.create(
                            new DrawingHeader(61453, 0L, 0, 0));

            parent = new ClientPlaceholderContainer(textboxRecord);
            parent.addPlaceholder(new TextObjectElement());
            this.shapeRecord.setClientTextbox(parent);
        }

        TextObjectElement textObject =
                (TextObjectElement) parent.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass);

        textObject.getTextContent().setText(text);
    }

    /**
     * This method will determine if the shape will be autosizing itself to
     * fit the area it is located in.
     */
    public boolean isAutoSize()
    {
        return ((MsoOptBoolOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.TEXT_BOOLEAN_OPTS)).getFlag(0x0017);
    }

    /**
     * This method will set the autosizing property of the shape that will
     * allow the shape to size itself to fit the area it is located in.
     */
    public void setAutoSize(boolean autoSize)
    {

        ((MsoOptBoolOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.TEXT_BOOLEAN_OPTS)).setFlag(0x0017, autoSize);
    }

    public void onRecord(ModelChange rec)
    {
        this.getShapeProperties().onRecord(rec);
    }

    public CellAnchor getAnchor()
    {
        return this.getShapeProperties().getType();
    }

    public EscherAnchor getShapeProperties()
    {
        ensureProperties();

        return this.shapeProperties;
    }

    public void setAnchor(CellAnchor anchor)
    {
        this.getShapeProperties().setType(anchor);
    }

    public double getWidth()
    {
        return getShapeProperties().getLeftOffset();
    }

    public void setWidth(double d)
    {
        validateSize(d, "Shape width");
        this.getShapeProperties().setLeftOffset(d);
    }

    public double getHeight()
    {
        return getShapeProperties().getTopOffset();
    }

    public void setHeight(double d)
    {
        validateSize(d, "Shape height");
        this.getShapeProperties().setTopOffset(d);
    }

    protected void ensureProperties()
    {
        // Create shape properties if necessary and possible
        if (this.shapeProperties == null && this.shapeRecord.hasWrapper())
        {

            this.shapeProperties = EscherAnchor.createAnchor(shapeRecord.getAtomData(), this.sheet.getSheet());
        }
    }

    public double getRotation()
    {
        return ((MsoOptNumberOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.TRANSFORM)).getNumber();
    }

    public void setRotation(double degrees)
    {
        ((MsoOptNumberOption) this.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.TRANSFORM)).setValue(degrees);
    }

    public ObjectPositioning getPositioning()
    {
        return getShapeProperties().getPlacement();
    }

    public void setPositioning(ObjectPositioning style)
    {
        getShapeProperties().setPlacement(style);
    }

    /**
     * Validates TopOffset and LeftOffset are within bounds.
     */
    public static void validateSize(double d, String message)
    {
        // constrain it
        if (d < 0 || d > (double) 65535)
        {
            throw new IllegalArgumentException(message +
                    " must be greater " +
                    "than 0 and less than 65535");
        }
    }

    /**
     * Methods to modify cell text on the shape
     */
    public RunFormatter createTextElement(int str)
    {
        // A position of -1 is passed for this overload.
        return createTextElementAt(str, -1);
    }

    public RunFormatter createTextElementAt(int text, int position)
    {
        ClientPlaceholderContainer textObject = getOrCreateTextObject(true);

        // Passes the palette as it stands, which stays null until initStyles has run.
        return new RunFormatter(((TextObjectElement) textObject.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass)).getTextContent(), text, position, 0, this.sheet.getSheet().getContext().getFonts(), this.palette);
    }

    private ClientPlaceholderContainer getOrCreateTextObject(boolean create)
    {
        ClientPlaceholderContainer textObject = shapeRecord.getClientTextbox();

        // With create false, null is returned when no text box exists and nothing is added.
        if (textObject == null && create)
        {
            ClientTextbox textRecord =
                    (ClientTextbox) EscherRecord.create(new DrawingHeader(61453, 0L, 0,
                                                                          0));

            textObject = new ClientPlaceholderContainer(textRecord);
            textObject.addPlaceholder(new TextObjectElement());
            shapeRecord.setClientTextbox(textObject);
        }

        return textObject;
    }

    /**
     * Sets the vertical alignment of the text in the shape.
     */
    public void setVerticalAlignment(Style.VAlign align)
    {
        ClientPlaceholderContainer parent = this.getOrCreateTextObject(true);
        TextObjectElement node =
                (TextObjectElement) parent.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass);

        // The vertical alignment code is stored one higher than the style value; the getter
        // subtracts 1 again.
        node.getObjectRecord().setVerticalAlign(VerticalAlignment.getByCode(align.getValue() + 1));
    }

    /**
     * Gets the vertical alignment of the text in the shape, Top if there is no text.
     */
    public Style.VAlign getVerticalAlignment()
    {
        ClientPlaceholderContainer parent = getOrCreateTextObject(false);
        // Top is returned when the shape has no text box.
        Style.VAlign align = Style.VAlign.Top;
        if (parent != null)
        {
            TextObjectElement node =
                    (TextObjectElement) parent.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass);

            align = Style.VAlign.findByValue(node.getObjectRecord().getVerticalAlign().getValue() - 1);
        }

        return align;
    }

    /**
     * Sets the horizontal alignment of the text in the shape.
     */
    public void setHorizontalAlignment(Style.HAlign align)
    {
        ClientPlaceholderContainer parent = getOrCreateTextObject(true);
        TextObjectElement node =
                (TextObjectElement) parent.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass);

        node.getObjectRecord().setHorizontalAlign(CellAlignment.fromValue(align.getValue()));
    }

    /**
     * Gets the horizontal alignment of the text in the shape, General if there is no text.
     */
    public Style.HAlign getHorizontalAlignment()
    {
        ClientPlaceholderContainer parent = getOrCreateTextObject(false);
        if (parent != null)
        {
            TextObjectElement node =
                    (TextObjectElement) parent.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass);

            return Style.HAlign.findByValue(node.getObjectRecord()
                    .getHorizontalAlign().getValue());
        }
        else
        {

            // General is returned when the shape has no text box.
            return Style.HAlign.General;
        }
    }

    /*
    * Remove the rich text formatting from the shape's text object
    */
    public void resetText()
    {
        ClientPlaceholderContainer parent = getOrCreateTextObject(false);

        if (parent != null)
        {
            TextObjectElement node =
                    (TextObjectElement) parent.findChild(textObjectClass == null ? (textObjectClass = loadClass("com.zenbelia.excelwriter.TextObjectElement")) : textObjectClass);

            node.getTextContent().clearRuns();
        }
    }

    /**
     * This method will return the name of the shape.  The name of the shape
     * may not be assigned.  In that case this method returns null.
     */
    public String getRawName()
    {
        MsoOptEntry entry =
                shapeRecord.getClientAnchor().getProperty(MsoOptId.GROUP_NAME);

        if (entry != null)
        {
            return ((MsoOptStringOption) entry).getString();
        }

        return null;
    }

    /**
     * Gets the user defined name associated with this shape.
     * Return a default if not assigned.
     *
     * @return the name of the shape.
     */
    public String getName()
    {
        String name = getRawName();

        if (name == null)
        {
            // Unnamed shapes get a default of type name, a space and shape id, e.g. "Comment 3".
            name = getShapeType().toString() + " " +
                    this.getShapeId();
        }

        return name;
    }

    /**
     * Return a name such as "AutoShape 1"
     */
    public String getDefaultName()
    {
        return "AutoShape " + this.getShapeId();
    }

    /**
     * Set the name of the shape
     */
    public void setName(String name)
    {
        // check if shape with the name already exists
        ShapeCollection col = sheet.getGroupShape().getChildAnchor();
        // Every other shape on the sheet is compared by its name, defaults included, so a clash
        // with a default name also throws.
        int size = col.countShapes(col);
        for (int i = 0; i < size; i++)
        {
            ShapeElement test = col.getShapeAt(i, col);
            if (test != this)
            {
                if (test.getName().equals(name))
                {
                    throw new ExcelWriterException("A Shape, Picture, Chart with the name, " +
                            name + ", already exists on " +
                            "this worksheet.");
                }
            }
        }

        MsoOptEntry entry =
                shapeRecord.getClientAnchor().getProperty(MsoOptId.GROUP_NAME);

        // A new name entry is created and added only when the lookup returns null.
        if (entry == null)
        {
            entry = MsoOptEntry.create(MsoOptId.GROUP_NAME);
            shapeRecord.getClientAnchor().addProperty(entry);
        }

        ((MsoOptStringOption) entry).setValue(name);
    }

    // Create a shape element of the given type. Defaults to ControlShape
    public static ShapeElement createShape(DrawingManager doc, ShapeRecord record, ShapeType type)
    {
        // Comment, picture and both chart types have their own classes; every other type becomes a
        // control shape.
        if (type == ShapeType.Comment)
        {
            return new CommentShape(doc, record);
        }
        else if (type == ShapeType.Picture)
        {
            return new PictureShape(doc, record);
        }
        else if (type == ShapeType.Chart || type == ShapeType.Chart2)
        {
            return new ChartShape(doc, record);
        }
        else
        {
            // Control objects and others all default to control shape
            return new ControlShape(doc, record);
        }
    }

    /**
     * Cached classes used to look up child elements
     */
    static Class drawingContainerClass;
    static Class textObjectClass;

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
