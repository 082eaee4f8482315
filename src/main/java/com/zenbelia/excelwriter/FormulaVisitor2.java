/*
 * Visits elements and, for each formula handler element, flags its formula data to always
 * recalculate and to recalculate on load. It then constructs a FormulaReferenceResolver over that
 * data and the sheet model. Exit does nothing.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class FormulaVisitor2 implements ElementVisitor {

    private SheetModel context = null;

    public FormulaVisitor2(SheetModel ws) {
        this.context = ws;
    }

    public void enter(Element element) throws IOException {
        if (element instanceof FormulaHandlerElement) {
        		
            FormulaData fd = (FormulaData)((FormulaHandlerElement) element).getRecord();
            // Mark the formula for recalculation before resolving its references.
            fd.setAlwaysCalc(true);
            fd.setCalcOnLoad(true);
            new FormulaReferenceResolver(fd, context);
        }
    }

    public void exit(Element element) throws IOException {
    }

}
