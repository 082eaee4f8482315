package com.zenbelia.excelwriter;

/**
 * One CONDFMT record followed by its CF rules. Child 0 is the CONDFMT record element.
 */
class ElementConditionalFormat extends Element {

    public ElementConditionalFormat(antlr.Token condfmt) {
        addChild(new RecordHandlerElement(condfmt));
    }

    public void addRule(ElementCF rule) {
        addChild(rule);
    }
}
