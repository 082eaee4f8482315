/*
 * Holds a chart area's children and its frame, adding a default frame on first request when none
 * was supplied.
 */
package com.zenbelia.excelwriter;

class ElementChartArea extends Element {
    private ElementFrame frame = null;

    public ElementChartArea() {
    }

    public void addChild(RecordHandlerElement child) {
        super.addChild(child);
    }

    public void addChild(ElementFrame child) {
        frame = child;
        super.addChild(child);
    }

    public ElementFrame getFrame() {
        if (frame == null) {
            addChild(ElementFrame.createDefault());
        }
        return frame;
    }
}
