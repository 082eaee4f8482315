package com.zenbelia.excelwriter;

/**
 * A RecordGroup with its addChild(Element) method exposed publicly
 * so that it can be called from other classes.
 */
class ExposedAddChildNode extends RecordGroup {
    /**
     * @see RecordGroup#addChild(Element)
     */
    public void addChild(Element e) {
        super.addChild(e);
    }
}
