package com.zenbelia.excelwriter;

/**
 * An XCT record of a SUPBOOK followed by its CRN records. Child 0 is the XCT record element.
 */
class XctElement extends Element {

    public XctElement(RecordHeader header) {
        // Added first, so the XCT record stays child 0, ahead of every CRN.
        addChild(new RecordHandlerElement(header));
    }

    public void appendCrn(ElementCrn crn) {
        // Each CRN goes after those already added, keeping their order.
        addChild(crn);
    }
}
