package com.zenbelia.excelwriter;

/**
 * An ElementGroup with its addChild(Element) method exposed publicly
 * so that it can be called from other classes.
 */
class ExposedAddChildElement extends ElementGroup {
    /**
     * @see ElementGroup#addChild(Element)
     */
    public void addChild(Element e) {
        super.addChild(e);
    }
}
