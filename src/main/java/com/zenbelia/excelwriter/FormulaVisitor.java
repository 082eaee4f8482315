package com.zenbelia.excelwriter;

/**
 * Visitor over formula tokens.
 */
interface FormulaVisitor {
    /**
     * @param owner the token being started.
     */
    void visitStart(Token owner);

    /**
     * @param token currently being visited.
     */
    void visit(Token token);
}
