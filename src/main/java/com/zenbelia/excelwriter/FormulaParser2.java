package com.zenbelia.excelwriter;

import java.util.Stack;

/**
 * Rebuilds a token tree from formula bytes in postfix order, using an operand stack.
 */
class FormulaParser2 {

    /**
     * Converts Formula from a FormulaBuilder to a Token
     *
     * @param aBuilder The FormulaBuilder which knows how to parse bytes into tokens
     *
     * @return The root token.
     */
    public static Token parseFormula(FormulaBuilder aBuilder) {
        Token token = null;
        // token stacks used to process parse tree
        Stack operands = new Stack();
        Stack attributes = new Stack();

        while (aBuilder.hasFormulaBytes()) {
            token = aBuilder.build();

            if (token instanceof AttributeToken) {
                // Makes sure attributes are set on non attributes.
                if (((AttributeToken) token).getType2() != AttributeToken.AttributeType.SUM) {
                    attributes.push(token);

                    continue;
                } else {
                    // A SUM attribute is replaced by a call to function index 4
                    // with one argument.
                    token = new VarArgFunctionPtg();

                    ((VarArgFunctionPtg) token).setFunctionIndex(4);
                    ((VarArgFunctionPtg) token).setArgCount(1);
                }
            }

            // The tMem tokens (0x26-0x29, 0x2E, 0x2F) only give the length of the reference
            // subexpression that follows them; the tree is that subexpression.
            int memType = token.getType() & 0x1F;
            if ((token.getType() & 0x60) != 0
                    && ((memType >= 0x06 && memType <= 0x09) || memType == 0x0E || memType == 0x0F)) {
                continue;
            }

            // For non attribute tokens, pop all attributes off the stack
            while (!attributes.isEmpty()) {
                AttributeToken attr = (AttributeToken) attributes.pop();

                token.addAttribute(attr);
            }

            if (token instanceof ParentToken) {
                // Token is a function pointer, pop operands
                ParentToken ftoken = (ParentToken) token;
                // Operands come off the stack last first, so a second stack restores their order:
                // the earliest pushed operand becomes child 0.
                Stack argstack = new Stack();
                int count = ftoken.getChildCount();

                for (int j = 0; j < count; j++) {
                    // Throws EmptyStackException if a function asks for more operands than are
                    // available.
                    Token operand = (Token) operands.pop();
                    argstack.push(operand);
                }

                int idx = 0;

                while (!argstack.isEmpty()) {
                    Token arg = (Token) argstack.pop();
                    ftoken.setChild(idx, arg);
                    idx++;
                }
            }

            operands.push(token);
        }

        // A well-formed formula leaves exactly one root token; an empty formula leaves none and
        // also fails.
        if (operands.size() != 1) {
            throw new ExcelWriterException("Parsed expression did not " + "reduce to 0");
        }

        return (Token) operands.pop();
    }

    /**
     * Main method for testing only
     */
    public static void main(String[] args) {
        String formula = "=Sheet3!H20:O41";
        System.out.println("Original: " + formula + "\n");

        byte[] bytes = FormulaParser.parseToBytes(formula, new NameTable());

        Token token = parseFormula(new FormulaBuilder(bytes, null, new NameTable()));

        XmlBuilder builder = new XmlBuilder();

        token.writeXml(builder);
        System.out.println(builder.toXml());
        System.out.println("Formula: =" + token.getText());
    }

}
