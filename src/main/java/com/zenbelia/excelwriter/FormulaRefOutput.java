package com.zenbelia.excelwriter;

/**
 * Writes a token tree in the order of the BIFF8 token stream: each token after its operands.
 * Tokens go to the formula buffer, array constant values to the tail buffer.
 */
class FormulaRefOutput implements FormulaVisitor {
    private final DataBuffer formula;
    private final DataBuffer tail;

    public FormulaRefOutput(DataBuffer formula, DataBuffer tail) {
        this.formula = formula;
        this.tail = tail;
    }

    /**
     * Left empty so that each token is written once, in visitStart, after its operands.
     */
    public void visit(Token token) {
    }

    public void visitStart(Token token) {
        token.writeBuffers(formula, tail);
    }
}
