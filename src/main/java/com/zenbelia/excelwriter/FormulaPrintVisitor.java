package com.zenbelia.excelwriter;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Prints a token tree, one token a line, each operand indented below its operator.
 */
class FormulaPrintVisitor implements FormulaVisitor {
    private final PrintWriter out;
    private int depth = 0;

    public FormulaPrintVisitor(Writer out) {
        this.out = new PrintWriter(out);
    }

    public void visit(Token token) {
        // Two spaces per level, so a token under two parent tokens gets four spaces.
        for (int i = 0; i < depth; i++) {
            out.print("  ");
        }
        out.println(token);
        out.flush();
        // visitStart lowers the depth only for parent tokens, which keeps the two counts paired.
        if (token instanceof ParentToken) {
            depth++;
        }
    }

    public void visitStart(Token token) {
        if (token instanceof ParentToken) {
            depth--;
        }
    }
}
