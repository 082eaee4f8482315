/*
 * Form-control shape that, when inserted, sets fill and line colours with their colour flag on top
 * of the base shape properties. It wraps itself in one ShapeAdapter that is created on first
 * request and cached.
 */
package com.zenbelia.excelwriter;

class ControlShape extends ShapeElement {
    private ShapeAdapter controlWrapper = null;

    public ControlShape(DrawingManager sheet, ShapeRecord shapeNode) {
        super(sheet, shapeNode);
    }
    

    protected void insertShape(ShapeType shapeType, int shapeIndex, CellAnchor anchor) {
        super.insertShape(shapeType, shapeIndex, anchor);
        PropertyTable options = super.shapeRecord.getClientAnchor();
        MsoOptArrayOption arrayOpt;
        arrayOpt = (MsoOptArrayOption)options.getOrCreateProperty(MsoOptId.FILL_COLOR);
        arrayOpt.setColorFlag(true);
        arrayOpt.setValue(PaletteColor2.PALETTE_69.getIndex());
        arrayOpt = (MsoOptArrayOption)options.getOrCreateProperty(MsoOptId.LINE_COLOR);
        arrayOpt.setColorFlag(true);
        arrayOpt.setValue(PaletteColor2.fromIndex(74).getIndex());
    }


    public Object getShapeNode() {
        // The adapter is built on the first call, and that same instance is returned after that.
        if(controlWrapper == null) {
            controlWrapper = new ShapeAdapter(this);
        }
        return controlWrapper;
    }
}
