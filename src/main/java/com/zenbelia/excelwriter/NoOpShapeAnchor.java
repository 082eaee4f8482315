package com.zenbelia.excelwriter;

/**
 * Provides an implementation of the ShapeAnchor that does nothing.
 */
class NoOpShapeAnchor extends EscherAnchor {
    /**
     * The underlying ChildAnchor.
     */

    private ChildAnchor sheet = null;
    /**
     * A reference to the SheetModel to which this anchor belongs.
     */

    private SheetModel anchorFactory = null;

    /**
     * Create a no-op escher anchor based on the underlying ChildAnchor.
     *
     * @param child   The ChildAnchor that holds the values read from the stream
     * @param factory The sheet that contains this anchor
     */
    public NoOpShapeAnchor(ChildAnchor child, SheetModel factory) {
        // The child anchor and sheet are stored but never read by the methods of this class.
        this.sheet = child;
        this.anchorFactory = factory;
    }

    /**
     * See superclass.  Does nothing.
     *
     * @param t The new cell anchor, ignored.
     */
    public void setType(CellAnchor t) {
        //no-op
    }

    /**
     * See superclass.
     *
     * @return always null.
     */
    public CellAnchor getType() {
        // Callers must handle a null cell anchor for shapes placed by a ChildAnchor.
        return null;
    }


    /**
     * Returns the left offset of the underlying anchor.
     *
     * @return The offset.
     * @see com.zenbelia.excelwriter.EscherAnchor#getLeftOffset()
     */
    public double getLeftOffset() {
        // The offsets always read as 0 because the setters ignore their input.
        return 0;
    }

    /**
     * Sets the top offset.
     *
     * @param offset The distance from the to the top of the anchor to the image
     * @see com.zenbelia.excelwriter.EscherAnchor#setTopOffset(double)
     */
    public void setTopOffset(double offset) {
        //no-op
    }

    /**
     * Gets the top offset.
     *
     * @return The distance from the to the top of the anchor to the image
     * @see com.zenbelia.excelwriter.EscherAnchor#getTopOffset()
     */
    public double getTopOffset() {
        return 0;
    }

    /**
     * Sets the left offset.
     *
     * @param offset The new left offset.
     * @see com.zenbelia.excelwriter.EscherAnchor#setLeftOffset(double)
     */
    public void setLeftOffset(double offset) {
        //no-op
    }

    /**
     * Handles a ModelChange event.  Does nothing.
     *
     * @param m The change, ignored.
     */
    public void onRecord(ModelChange m) {
        //no op
    }

    /**
     * Returns the ShapePlacement of the anchor.
     *
     * @return The shape placement.
     * @see ObjectPositioning
     */
    public ObjectPositioning getPlacement() {
        // Unlike ShapeAnchor, this returns null instead of a placement mode.
        return null;
    }


    /**
     * Sets the ShapePlacement of the anchor.
     *
     * @param shapePlacement The shape placement.
     * @see ObjectPositioning
     */
    public void setPlacement(ObjectPositioning shapePlacement) {
    }
}
