package com.zenbelia.excelwriter;

/**
 * A DrawingElement3 with its addChild(Element) method exposed publicly.
 */
class ExposedChildGroup extends DrawingElement3 {
    /**
     * @see DrawingElement3#addChild(Element)
     */
    public void addChild(Element e) {
        super.addChild(e);
    }
}
