/*
 * Formula visitor that moves references by a fixed row and column offset: visitStart does nothing,
 * and visit rewrites single-cell and area reference tokens in place, adding the offsets to each
 * coordinate and changing the type code.
 */
package com.zenbelia.excelwriter;

class OffsetShifter implements FormulaVisitor {
    private int rowOffset;
    private int colOffset;

    public OffsetShifter(int row, int col) {
        rowOffset = row;
        colOffset = col;
    }

    public void visitStart(Token token) {
    }

    public void visit(Token token) {
        switch (token.getType()) {
        // Types 44, 76 and 108 are single references; row 3, column 2 shifted by (10, 1) becomes
        // row 13, column 3, and the type drops by 8, so 44 becomes 36.
        case 44:
        case 76:
        case 108: {
            ReferencePtg refToken = (ReferencePtg) token;

            refToken.setRow(rowOffset + refToken.getRow());
            refToken.setCol(colOffset + refToken.getCol());

            // replace the offset token type with the matching plain type
            switch (refToken.getType()) {
            case 44:refToken.setType((byte) 36);

                break;

            case 76:refToken.setType((byte) 68);

                break;

            case 108:refToken.setType((byte) 100);

                break;
            }

            break;
        }

        // Area types 45, 77 and 109 shift both corners the same way, and their type also drops by
        // 8.
        case 45:
        case 77:
        case 109: {
            AreaReference refToken = (AreaReference) token;

            refToken.setRowFirst(rowOffset + refToken.getRowFirst());
            refToken.setColFirst(colOffset + refToken.getColFirst());
            refToken.setRowLast(rowOffset + refToken.getRowLast());
            refToken.setColLast(colOffset + refToken.getColLast());
            switch (refToken.getType()) {
            case 45:refToken.setType((byte) 37);

                break;

            case 77:refToken.setType((byte) 69);

                break;

            case 109:refToken.setType((byte) 101);

                break;
            }

            break;
        }
        }
    }
}
