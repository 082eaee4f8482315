package com.zenbelia.excelwriter;

/**
 * Keeps the references of one stored formula in step with its sheet: registered with the sheet,
 * it moves them when rows or columns are inserted or deleted, and writes the formula back.
 */
class FormulaReferenceResolver implements SheetRecordListener {

    private FormulaData target;

    private final ItemHolder sheet;

    public FormulaReferenceResolver(FormulaData target, ItemHolder sheet) {
        this.target = target;
        this.sheet = sheet;
        // The constructor registers the resolver, so creating one is enough for it to receive
        // sheet changes.
        sheet.addListener(this);
    }

    /** Points the resolver at another record holding the same formula. */
    public void setTarget(FormulaData target) {
        this.target = target;
    }

    public void onRecord(ModelChange change) {
        ModelChange.ChangeType type = change.getType();
        // Each change moves things by one row or column: +1 for an insert, -1 for a delete, and 0
        // for any other change type.
        final int rows = type == ModelChange.ChangeType.ROW_ADDED ? 1
                : type == ModelChange.ChangeType.ROW_DELETED ? -1 : 0;
        final int cols = type == ModelChange.ChangeType.COLUMN_ADDED ? 1
                : type == ModelChange.ChangeType.COLUMN_DELETED ? -1 : 0;
        byte[] formula = target.getFormulaBytes();
        // Other change types, and absent or empty formulas, leave the stored bytes as they are.
        if ((rows == 0 && cols == 0) || formula == null || formula.length == 0) {
            return;
        }
        final int index = change.getNewIndex();
        final int changedSheet = change.getSourceIndex();
        // Read on every change rather than fixed at construction.
        final int formulaSheet = sheet.getIndex();
        Token root = FormulaParser2.parseFormula(new FormulaBuilder(formula, target.getTailBytes(), null));
        FormulaParser.traverse(root, new FormulaVisitor() {
            public void visit(Token token) {
                // The one change index serves as both the row start and the column start. A zero
                // delta leaves that axis where it is.
                if (token instanceof Adjustable) {
                    ((Adjustable) token).shiftRange(formulaSheet, changedSheet, index, rows, index, cols);
                }
            }

            public void visitStart(Token token) {
            }
        });
        FormulaParser.reset(root);
        DataBuffer out = new DataBuffer(formula.length, true);
        DataBuffer tail = new DataBuffer(16, true);
        FormulaParser.traverse(root, new FormulaRefOutput(out, tail));
        // Formula and tail are replaced together, and both come from the same shifted tree.
        target.setFormulaBytes(out.toByteArray());
        target.setTailBytes(tail.toByteArray());
    }
}
