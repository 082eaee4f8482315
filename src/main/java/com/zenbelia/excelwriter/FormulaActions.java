/*
 * Builds the token tree for a spreadsheet formula while an LR parser reduces grammar productions.
 * The parser calls reduce with a production number, its symbol stack and the index of the top
 * entry. The matching case reads that production's right-hand symbols from the stack and returns a
 * ParseResult for the left-hand symbol, carrying a new or passed-through token and the source span
 * it covers. Literals, names and cell or area references become leaf tokens, and the operator,
 * parenthesis and function actions wrap already-built tokens, so the tree grows bottom-up until
 * the start production hands the root back through doneParsing. Whitespace recorded on grammar
 * symbols is copied onto the built tokens as spacing attributes, and the settings made through the
 * setters are read by every later reduction, so they must be in place before parsing starts.
 */
package com.zenbelia.excelwriter;

import java.util.Stack;
import java.util.Vector;

/**
 * <p>Class containing all the reduce actions used during parsing of Excel
 * formulas.</p>
 *
 */
class FormulaActions
{
    /**
     * Off by default. When it is switched on through setDebug, log prints the text of each
     * production as it is reduced, which gives a trace of the order in which the parser builds the
     * tree.
     */
    private boolean debug = false;

    public void setDebug(boolean value)
    {
        debug = value;
    }

    /**
     * Each case of reduce calls this first with its production text. When debug is false, nothing
     * is printed and building the string literal is the only cost.
     */
    private void log(String s)
    {
        if (debug)
        {
            System.out.println(s);
        }
    }

    // For resolving sheet names.
    private Workbook2 sheetResolver_ = null;
    /**
     * Must be called before parsing any formula that contains a bare or sheet-qualified name, a
     * sheet prefix, or any cell or area reference while wrapReferences is on. Those actions call
     * methods on sheetResolver_, which starts as null, so calling them without a resolver throws
     * NullPointerException.
     */
    public void setSheetResolver(Workbook2 sheetResolver)
    {
        sheetResolver_ = sheetResolver;
    }

    // If true then 3dref and 3dareaptgs are written.
    private boolean wrapReferences = false;
    /**
     * Read only by the cellref and arearef pass-through actions (63 and 64) at the moment each
     * reference is reduced. A change therefore affects only the references reduced after it.
     */
    public void setWrapReferences(boolean wrapReferences)
    {
        this.wrapReferences = wrapReferences;
    }

    // If true then RELATIVE references are written as ABSOLUTE.
    private boolean relativeAsAbsolute = false;
    /**
     * Read only by the RELATIVE action (70). When it is true, that action builds the same
     * IndexedReference flag that the ABSOLUTE action (69) builds.
     */
    public void setRelativeAsAbsolute(boolean value)
    {
        this.relativeAsAbsolute = value;
    }

    // Adds an attribute for each whitespace operand to the token; newline
    // operands get the second kind, all others the first.
    private final void addOperands(
            WhitespaceTokenSource.TokenSpec[] operands,
            Token ptg,
            AttributeToken.SpacingType before,
            AttributeToken.SpacingType after)
    {
        // Entries are added in array order, so the token's attributes keep the order in which the
        // whitespace was recorded, and an empty array adds nothing. Example with the standard
        // kinds: a space followed by a newline gives a SPACE attribute first and an ENTER
        // attribute second.
        for (int i = 0; i < operands.length; i++)
        {
            WhitespaceTokenSource.TokenSpec operand = operands[i];
            AttributeToken op = null;
            // A newline entry takes the after argument and every other entry takes the before
            // argument. In both cases the entry's own type is carried into the attribute
            // unchanged.
            if (operand.isNewline)
            {
                op = new AttributeToken(after, operand.type);
            }
            else
            {
                op = new AttributeToken(before, operand.type);
            }
            // Attributes accumulate on the token. The parenthesis and function actions call two
            // helpers in a row, which appends both groups to the same token.
            ptg.addAttribute(op);
        }
    }

    // expressions and references
    private final void addStandardOperands(
            WhitespaceTokenSource.TokenSpec[] operands,
            Token ptg)
    {
        // Used for operator tokens, literals, names, arrays and references. Plain whitespace
        // becomes SPACE and newlines become ENTER.
        addOperands(operands, ptg, AttributeToken.SpacingType.SPACE,
                AttributeToken.SpacingType.ENTER);
    }
    // left parenthesis and function
    private final void addAlternateOperands(
            WhitespaceTokenSource.TokenSpec[] operands,
            Token ptg)
    {
        // Used only with the whitespace held by a left parenthesis symbol, giving PRE_SPACE or
        // PRE_ENTER attributes.
        addOperands(operands, ptg, AttributeToken.SpacingType.PRE_SPACE,
                AttributeToken.SpacingType.PRE_ENTER);
    }

    // right parenthesis
    private final void addOtherOperands(
            WhitespaceTokenSource.TokenSpec[] operands,
            Token ptg)
    {
        // Used only with the whitespace of a right parenthesis, giving POST_SPACE or POST_ENTER.
        // This keeps the two sides of a parenthesised group or a function call apart on a single
        // token.
        addOperands(operands, ptg, AttributeToken.SpacingType.POST_SPACE,
                AttributeToken.SpacingType.POST_ENTER);
    }

    /**
     * Value of the val symbol (id 17): a number from a RELATIVE or ABSOLUTE token together with a
     * flag. The flag is false for ABSOLUTE and true for RELATIVE, unless relativeAsAbsolute is
     * set. The cellref and area actions pass the flag on unchanged beside index minus one.
     */
    private class IndexedReference
    {
        public IndexedReference(Integer index, boolean absolute)
        {
            // The Integer is unboxed immediately, so a null value from the lexer throws
            // NullPointerException here rather than later, when the reference is built.
            this.index = index.intValue();
            this.absolute = absolute;
        }
        public int index;
        public boolean absolute;
    }

    private final FormatRecord context;

    /**
     * Only stores the record. Debug, the sheet resolver and both reference flags keep their
     * defaults until their setters are called.
     */
    FormulaActions(FormatRecord context)
    {
        this.context = context;
    }

    // Performs the reduce action of the given production on the parse
    // stack and returns the resulting symbol.
    public final ParseResult reduce(int actionId,
                    FormulaBaseParent parser, Stack stack, int tos)
            throws Exception
    {
        // Stack holds ParseResult entries, and tos indexes the topmost one. For a production with
        // n right-hand symbols, the first symbol is at tos-(n-1) and the last at tos-0. The
        // actions only read entries and never pop or push. Each cast assumes the parse table
        // matches these cases; a mismatch fails with ClassCastException.
        ParseResult lhs = null;
        ParseResult rhs1 = null;
        ParseResult rhs2 = null;
        ParseResult rhs3 = null;
        ParseResult rhs4 = null;
        int l;
        int r;

        // The loop body runs only once. Every case breaks out of the switch to the return below,
        // and the default case throws.
        for (; ; )
        {
            // Each actionId is a production number. The first argument of each new ParseResult is
            // the id of the left-hand symbol, for example 3 for expression, 4 for pexpression, 2
            // for expr and 12 for ref. The left position comes from the first consumed symbol and
            // the right position from the last, so each result spans its whole source text.
            switch (actionId)
            {
                case 0:
                {
                    log("$START ::= formula EOF ");

                    lhs = null;
                    // The formula symbol sits one below the top. The EOF symbol at tos-0 is read
                    // only for its right position.
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);

                    lhs = new ParseResult(0, rhs1.left, rhs2.right, vPtg);
                    // Signals the parser that the start symbol has been reached. The root token
                    // vPtg becomes the value of symbol 0.
                    parser.doneParsing();

                    break;
                }

                case 1:
                {
                    log("formula ::= OP_EQUAL expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;

                    log("OP_EQUAL expression:vPtg");
                    // The formula result is always of the value class.
                    vPtg.setValueClass(Token.ValueClass.VALUE);
                    // rhs2 is the leading equals sign, so the span of the formula starts at that
                    // sign rather than at the expression.
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    lhs = new ParseResult(1, rhs2.left, rhs1.right, vPtg);

                    break;
                }

                case 2:
                {
                    log("expression ::= expr ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;

                    // The expr token is passed through unchanged as an expression (id 3), and no
                    // whitespace is added.
                    lhs = new ParseResult(3, rhs1.left, rhs1.right, vPtg);

                    break;
                }

                case 3:
                {
                    log("expression ::= LPAREN expression RPAREN ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue LList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token vPtg = (Token)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    TokenValue RList = (TokenValue)rhs3.value;

                    // Wraps the inner token so that the parentheses survive as a node of the tree.
                    // The whitespace of the left parenthesis then goes onto this wrapper as PRE
                    // attributes and that of the right parenthesis as POST attributes.
                    vPtg = new ParenthesesPtg(vPtg);
                    addAlternateOperands(LList.operands, vPtg);
                    addOtherOperands(RList.operands, vPtg);

                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 4:
                {
                    log("expression ::= expression OP_PLUS expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // The left operand is at tos-2, the operator at tos-1 and the right operand at
                    // tos-0. Only the operator's whitespace list is attached here, because each
                    // operand already had its own attached when it was reduced. Example: 1 + 2
                    // gives an AddOperator over two IntegerTokens, carrying as SPACE or ENTER
                    // attributes whatever whitespace was stored on the plus symbol.
                    vPtg = new AddOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 5:
                {
                    log("expression ::= expression OP_MINUS expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // The left operand goes into SubtractPtg first, so 5 - 3 keeps 5 as the value
                    // that 3 is taken from.
                    vPtg = new SubtractPtg(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 6:
                {
                    log("expression ::= expression OP_MULT expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Each binary action keeps its operands in source order. Precedence and
                    // grouping are settled by which reductions the parse table performs, so by the
                    // time this runs, each side is already a complete subtree.
                    vPtg = new MultiplyOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 7:
                {
                    log("expression ::= expression OP_DIVIDE expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Only joins the two subtrees it is given. How 8 / 2 / 2 is grouped is decided
                    // by the order in which the parse table reduces, not here.
                    vPtg = new DivideOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 8:
                {
                    log("expression ::= expression OP_EXPONENT expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // The operator symbol's whitespace goes onto the new PowerPtg, not onto either
                    // operand.
                    vPtg = new PowerPtg(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 9:
                {
                    log("expression ::= expression OP_EQUAL expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Inside an expression an equals sign is a comparison. The leading equals sign
                    // of a whole formula is consumed by action 1 instead.
                    vPtg = new EqualsOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 10:
                {
                    log("expression ::= expression OP_NOTEQUAL expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Same layout as the other binary actions, giving a NotEqualPtg over the two
                    // operands.
                    vPtg = new NotEqualPtg(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 11:
                {
                    log("expression ::= expression OP_LESSEQ expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Builds the less-or-equal comparison from the operand at tos-2 and the
                    // operand at tos-0.
                    vPtg = new LessOrEqualOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 12:
                {
                    log("expression ::= expression OP_GREATEQ expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Builds the greater-or-equal comparison in the same way, with the left
                    // operand first.
                    vPtg = new GreaterOrEqualOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 13:
                {
                    log("expression ::= expression OP_GREATER expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Builds the greater-than comparison. The operand order decides the direction,
                    // so A1 > 3 keeps A1 first.
                    vPtg = new GreaterThanOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 14:
                {
                    log("expression ::= expression OP_LESSER expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Builds the less-than comparison with the same operand order.
                    vPtg = new LessThanOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 15:
                {
                    log("expression ::= expression OP_CONCAT expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Concatenation joins the two tokens in source order, so "a" & "b" keeps "a"
                    // first.
                    vPtg = new ConcatOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 16:
                {
                    log("expression ::= OP_MINUS expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue LList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token vPtg = (Token)rhs2.value;

                    // For unary minus the operator comes first (tos-1), and its whitespace list is
                    // the one attached. The result spans from the minus sign to the end of the
                    // operand.
                    vPtg = new NegativePtg(vPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs2.right, vPtg);

                    break;
                }

                case 17:
                {
                    log("expression ::= expression OP_PERCENT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue RList = (TokenValue)rhs2.value;

                    // Percent is postfix: the operand is at tos-1 and the percent sign at tos-0.
                    // Here the whitespace list is therefore read from the right-hand symbol.
                    vPtg = new PercentPtg(vPtg);
                    addStandardOperands(RList.operands, vPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs2.right, vPtg);

                    break;
                }

                case 18:
                {
                    log("expression ::= expression COMMA expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token RPtg = (Token)rhs2.value;

                    // In the expression grammar a comma joins two operands into a union. The comma
                    // symbol at tos-1 is not read, so it adds no attributes. Function arguments go
                    // through pexpression and action 43 instead, which is why a comma between
                    // arguments separates them rather than forming a union.
                    vPtg = new UnionPtg(vPtg, RPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs2.right, vPtg);

                    break;
                }

                case 19:
                {
                    log("expression ::= expression COLON expression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token RPtg = (Token)rhs2.value;

                    // Joins two operand tokens with a range operator, and the colon at tos-1 is
                    // not read. This is distinct from arearef (action 71), which builds a single
                    // area token directly from two cell references.
                    vPtg = new RangePtg(vPtg, RPtg);
                    lhs = new ParseResult(3, rhs1.left, rhs2.right, vPtg);

                    break;
                }

                case 20:
                {
                    log("pexpression ::= expr ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;

                    // pexpression mirrors the expression actions but has no comma production.
                    // Inside a parameter list a comma therefore ends an argument and cannot be
                    // read as a union.
                    lhs = new ParseResult(4, rhs1.left, rhs1.right, vPtg);

                    break;
                }

                case 21:
                {
                    log("pexpression ::= LPAREN expression RPAREN ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue LList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token vPtg = (Token)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    TokenValue RList = (TokenValue)rhs3.value;

                    // The content between the parentheses is a full expression, so a comma there
                    // forms a union again. An argument written as (A1,B1) gives one parenthesised
                    // union rather than two arguments.
                    vPtg = new ParenthesesPtg(vPtg);
                    addAlternateOperands(LList.operands, vPtg);
                    addOtherOperands(RList.operands, vPtg);

                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 22:
                {
                    log("pexpression ::= pexpression OP_PLUS pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Builds the same token as action 4. Only the symbol id of the result differs,
                    // 4 instead of 3.
                    vPtg = new AddOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 23:
                {
                    log("pexpression ::= pexpression OP_MINUS pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Builds the same token as action 5, with the operator symbol's whitespace on
                    // the SubtractPtg.
                    vPtg = new SubtractPtg(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 24:
                {
                    log("pexpression ::= pexpression OP_MULT pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Same operands and whitespace handling as action 6, reduced as a pexpression.
                    vPtg = new MultiplyOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 25:
                {
                    log("pexpression ::= pexpression OP_DIVIDE pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Same as action 7. Keeping a separate copy for pexpression is what lets
                    // parameter lists exclude the comma union.
                    vPtg = new DivideOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 26:
                {
                    log("pexpression ::= pexpression OP_EXPONENT pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Same as action 8, with the left operand as the first argument of PowerPtg.
                    vPtg = new PowerPtg(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 27:
                {
                    log("pexpression ::= pexpression OP_EQUAL pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Inside an argument such as the first one of IF(A1=1, ...), the equals sign
                    // is a comparison built here.
                    vPtg = new EqualsOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 28:
                {
                    log("pexpression ::= pexpression OP_NOTEQUAL pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Matches action 10 for use inside function arguments.
                    vPtg = new NotEqualPtg(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 29:
                {
                    log("pexpression ::= pexpression OP_LESSEQ pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Matches action 11 for use inside function arguments.
                    vPtg = new LessOrEqualOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 30:
                {
                    log("pexpression ::= pexpression OP_GREATEQ pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Matches action 12 for use inside function arguments.
                    vPtg = new GreaterOrEqualOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 31:
                {
                    log("pexpression ::= pexpression OP_GREATER pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Matches action 13 for use inside function arguments.
                    vPtg = new GreaterThanOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 32:
                {
                    log("pexpression ::= pexpression OP_LESSER pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Matches action 14 for use inside function arguments.
                    vPtg = new LessThanOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 33:
                {
                    log("pexpression ::= pexpression OP_CONCAT pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    Token RPtg = (Token)rhs3.value;

                    // Matches action 15 for use inside function arguments.
                    vPtg = new ConcatOperator(vPtg, RPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs3.right, vPtg);

                    break;
                }

                case 34:
                {
                    log("pexpression ::= OP_MINUS pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue LList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token vPtg = (Token)rhs2.value;

                    // Unary minus inside an argument. As in action 16, the minus symbol is at
                    // tos-1 and supplies the whitespace.
                    vPtg = new NegativePtg(vPtg);
                    addStandardOperands(LList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs2.right, vPtg);

                    break;
                }

                case 35:
                {
                    log("pexpression ::= pexpression OP_PERCENT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue RList = (TokenValue)rhs2.value;

                    // Postfix percent inside an argument. The whitespace comes from the percent
                    // symbol at tos-0.
                    vPtg = new PercentPtg(vPtg);
                    addStandardOperands(RList.operands, vPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs2.right, vPtg);

                    break;
                }

                case 36:
                {
                    log("pexpression ::= pexpression COLON pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token RPtg = (Token)rhs2.value;

                    // A range operator is still allowed inside arguments, so SUM(A1:B2) can be
                    // built here. Only the comma production is left out of pexpression.
                    vPtg = new RangePtg(vPtg, RPtg);
                    lhs = new ParseResult(4, rhs1.left, rhs2.right, vPtg);

                    break;
                }

                case 37:
                {
                    log("expr ::= value ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;

                    // Values, arrays and references all reduce to expr (id 2) unchanged. expr is
                    // the shared leaf that both expression (action 2) and pexpression (action 20)
                    // build on.
                    lhs = new ParseResult(2, rhs1.left, rhs1.right, vPtg);

                    break;
                }

                case 38:
                {
                    log("expr ::= array ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    // An ArrayConstant is a Token, since action 44 passes it to
                    // addStandardOperands, so it can stand as an operand like any other expr.
                    ArrayConstant vArray = (ArrayConstant)rhs1.value;

                    lhs = new ParseResult(2, rhs1.left, rhs1.right, vArray);

                    break;
                }

                case 39:
                {
                    log("expr ::= ref ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;

                    lhs = new ParseResult(2, rhs1.left, rhs1.right, vPtg);

                    break;
                }

                case 40:
                {
                    log("expr ::= NAME LPAREN params RPAREN ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-3);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs3.left;
                    r = rhs3.right;
                    Vector params = (Vector)rhs3.value;
                    rhs4 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs4.left;
                    r = rhs4.right;
                    TokenValue RList = (TokenValue)rhs4.value;

                    // NAME at tos-3 holds the function name as a String, and params is the Vector
                    // from actions 42 and 43, already in argument order. createFormula turns the
                    // name and the arguments into the function token. The left parenthesis
                    // whitespace then goes on as PRE attributes and the right parenthesis
                    // whitespace as POST attributes.
                    FunctionPtg f = FormulaFactory.createFormula((String)NList.value, params);
                    addAlternateOperands(LList.operands, f);
                    addOtherOperands(RList.operands, f);
                    lhs = new ParseResult(2, rhs1.left, rhs4.right, f);

                    break;
                }

                case 41:
                {
                    log("expr ::= NAME LPAREN RPAREN ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue LList = (TokenValue)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    TokenValue RList = (TokenValue)rhs3.value;

                    // A call with nothing between the parentheses, such as NOW(), uses the
                    // overload that takes only the name, with no parameter vector at all rather
                    // than an empty one.
                    FunctionPtg f = FormulaFactory.createFormula((String)NList.value);
                    addAlternateOperands(LList.operands, f);
                    addOtherOperands(RList.operands, f);
                    lhs = new ParseResult(2, rhs1.left, rhs3.right, f);

                    break;
                }

                case 42:
                {
                    log("params ::= pexpression ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;

                    // Starts a fresh one-element Vector. Because params is right-recursive, this
                    // reduction comes first even though it holds the last argument of the call.
                    Vector paramsList = new Vector();
                    paramsList.addElement(vPtg);
                    lhs = new ParseResult(19, rhs1.left, rhs1.right,
                     paramsList);

                    break;
                }

                case 43:
                {
                    log("params ::= pexpression COMMA params ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Vector Rparams = (Vector)rhs2.value;

                    // Each earlier argument is inserted at the front, which restores source order.
                    // Example: for SUM(1,2,3), action 42 gives [3], this action gives [2,3] and
                    // then [1,2,3]. The same Vector object is extended in place and passed up.
                    Rparams.insertElementAt(vPtg, 0);
                    lhs = new ParseResult(19, rhs1.left, rhs2.right,
                     Rparams);

                    break;
                }

                case 44:
                {
                    log("array ::= LCURLY array_dims RCURLY ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue LList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    Vector Vals = (Vector)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);

                    // Vals holds one ConstantValue[] per row, built by actions 45 and 46. It is
                    // copied to Object[] and then cast row by row into ConstantValue[][]. Example:
                    // {1,2;3,4} arrives as two rows, giving values[0] = {1,2} and values[1] =
                    // {3,4}.
                    Object[] valsObjectArray = new Object[Vals.size()];
                    for (int i=0; i<Vals.size(); i++)
                      valsObjectArray[i] = Vals.elementAt(i);
                    ConstantValue[][] values =
                     new ConstantValue[valsObjectArray.length][];
                    for (int i=0; i<values.length; i++)
                      values[i] = (ConstantValue[])valsObjectArray[i];
                    ArrayConstant a = new ArrayConstant(values);
                    // Only the whitespace of the opening brace is attached. The closing brace at
                    // tos-0 is read only for the right position of the span.
                    addStandardOperands(LList.operands, a);
                    lhs = new ParseResult(9, rhs1.left, rhs3.right, a);

                    break;
                }

                case 45:
                {
                    log("array_dims ::= array_dim ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Vector Vals = (Vector)rhs1.value;

                    // First row: the array_dim Vector of values is converted to a ConstantValue[]
                    // and stored as the only element of a new outer Vector.
                    Vector ret = new Vector();
                    ConstantValue[] vals = new ConstantValue[Vals.size()];
                    for (int i=0; i<vals.length; i++)
                      vals[i] = (ConstantValue)Vals.elementAt(i);
                    ret.addElement(vals);
                    lhs = new ParseResult(8, rhs1.left, rhs1.right, ret);

                    break;
                }

                case 46:
                {
                    log("array_dims ::= array_dims SEMI array_dim ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Vector vDims = (Vector)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Vector Vals = (Vector)rhs2.value;

                    // Each further row after a semicolon is converted the same way and appended,
                    // so rows keep source order. The Vector from the earlier array_dims is
                    // extended in place and returned as the new value.
                    Vector valsVector = Vals;
                    ConstantValue[] vals =
                     new ConstantValue[valsVector.size()];
                    for (int i=0; i<vals.length; i++)
                      vals[i] = (ConstantValue)valsVector.elementAt(i);
                    vDims.addElement(vals);
                    lhs = new ParseResult(8, rhs1.left, rhs2.right, vDims);

                    break;
                }

                case 47:
                {
                    log("array_dim ::= array_val ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    ConstantValue Val = (ConstantValue)rhs1.value;

                    // Begins a row with its first value in a new Vector.
                    Vector ret = new Vector();
                    ret.addElement(Val);
                    lhs = new ParseResult(7, rhs1.left, rhs1.right, ret);

                    break;
                }

                case 48:
                {
                    log("array_dim ::= array_dim COMMA array_val ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    Vector Vals = (Vector)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    ConstantValue Val = (ConstantValue)rhs2.value;

                    Vector valsVector = Vals;
                    // Left-recursive: each value after a comma is appended to the row's existing
                    // Vector, so {1,2,3} grows from [1] to [1,2] to [1,2,3].
                    valsVector.addElement(Val);
                    lhs = new ParseResult(7, rhs1.left, rhs2.right,
                     valsVector);

                    break;
                }

                case 49:
                {
                    log("array_val ::= LIT_FLOAT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // Array elements are value objects rather than Tokens, and none of the
                    // array_val actions attaches whitespace.
                    NumberArrayValue value =
                     new NumberArrayValue(((Double)NList.value).doubleValue());
                    lhs = new ParseResult(18, rhs1.left, rhs1.right, value);

                    break;
                }

                case 50:
                {
                    log("array_val ::= LIT_INT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // The lexer's value must be an Integer for this cast. A value of any other
                    // boxed type would fail here with ClassCastException.
                    NumberArrayValue value =
                     new NumberArrayValue(((Integer)NList.value).intValue());
                    lhs = new ParseResult(18, rhs1.left, rhs1.right, value);

                    break;
                }

                case 51:
                {
                    log("array_val ::= OP_MINUS LIT_INT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // Inside an array constant the minus sign is folded into the literal. The
                    // literal is at tos-0, and the minus at tos-1 is read only for the start
                    // position. Example: -5 gives -1*5 = -5, and the span starts at the minus
                    // sign.
                    NumberArrayValue value = new NumberArrayValue(
                     -1*((Integer)NList.value).intValue());
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    lhs = new ParseResult(18, rhs2.left, rhs1.right, value);

                    break;
                }

                case 52:
                {
                    log("array_val ::= OP_MINUS LIT_FLOAT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // The same folding for decimals: -2.5 becomes -1*2.5 = -2.5 as a double, and
                    // the span begins at the minus sign.
                    NumberArrayValue value = new NumberArrayValue(
                     -1*((Double)NList.value).doubleValue());
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    lhs = new ParseResult(18, rhs2.left, rhs1.right, value);

                    break;
                }

                case 53:
                {
                    log("array_val ::= LIT_STRING ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue SList = (TokenValue)rhs1.value;

                    // The lexer's String is wrapped as it is, with no whitespace attached.
                    StringArrayValue v = new StringArrayValue(
                     (String)SList.value);
                    lhs = new ParseResult(18, rhs1.left, rhs1.right, v);

                    break;
                }

                case 54:
                {
                    log("array_val ::= LIT_BOOL ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue BList = (TokenValue)rhs1.value;

                    // Boolean array elements keep only the value. Compare action 57, where a
                    // boolean outside an array keeps its whitespace.
                    BoolArrayValue b = new BoolArrayValue(
                     ((Boolean)BList.value).booleanValue());
                    lhs = new ParseResult(18, rhs1.left, rhs1.right, b);

                    break;
                }

                case 55:
                {
                    log("value ::= number ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;

                    // A number token becomes a value (id 6) unchanged.
                    lhs = new ParseResult(6, rhs1.left, rhs1.right, vPtg);

                    break;
                }

                case 56:
                {
                    log("value ::= stringlit ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    StringPtg sPtg = (StringPtg)rhs1.value;

                    // A string token built by action 60 passes through as a value, with its
                    // whitespace already attached.
                    lhs = new ParseResult(6, rhs1.left, rhs1.right, sPtg);

                    break;
                }

                case 57:
                {
                    log("value ::= LIT_BOOL ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue BList = (TokenValue)rhs1.value;

                    // Outside arrays a boolean becomes a BooleanValueToken, and its whitespace
                    // list is kept.
                    Token b = new BooleanValueToken(
                     ((Boolean)BList.value).booleanValue());
                    addStandardOperands(BList.operands, b);
                    lhs = new ParseResult(6, rhs1.left, rhs1.right, b);

                    break;
                }

                case 58:
                {
                    log("value ::= NAME ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // A bare name is looked up against the current sheet: getCurrentSheetIndex is
                    // called with true, and that sheet number is passed with the name to
                    // getNameIndex. Both numbers and the resolver go into the token.
                    int sheetnum = sheetResolver_.getCurrentSheetIndex(true);
                    int namenum = sheetResolver_.getNameIndex(sheetnum,
                                  (String)NList.value);

                    Reference3DPtg n =  new Reference3DPtg(sheetnum,
                        namenum, sheetResolver_);
                    addStandardOperands(NList.operands, n);
                    lhs = new ParseResult(6, rhs1.left, rhs1.right, n);

                    break;
                }

                case 59:
                {
                    log("value ::= SHEETNAME EXCLM NAME ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue SList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue NList = (TokenValue)rhs2.value;

                    // The sheet number comes from the written sheet name rather than from the
                    // current sheet. Apart from that, the lookup and the token match action 58.
                    int sheetnum = sheetResolver_.getSheetIndex(
                                   (String)SList.value);
                    int namenum = sheetResolver_.getNameIndex(sheetnum,
                                  (String)NList.value);

                    Reference3DPtg n = new Reference3DPtg(sheetnum,
                        namenum, sheetResolver_);
                    // The whitespace comes from the sheet name symbol at tos-2. The NAME symbol's
                    // own list and the exclamation mark are not read for attributes.
                    addStandardOperands(SList.operands, n);
                    lhs = new ParseResult(6, rhs1.left, rhs2.right, n);

                    break;
                }

                case 60:
                {
                    log("stringlit ::= LIT_STRING ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue SList = (TokenValue)rhs1.value;

                    // The lexer's String becomes a StringPtg together with the literal's
                    // whitespace.
                    StringPtg sPtg = new StringPtg((String)SList.value);
                    addStandardOperands(SList.operands, sPtg);
                    lhs = new ParseResult(10, rhs1.left, rhs1.right, sPtg);

                    break;
                }

                case 61:
                {
                    log("number ::= LIT_FLOAT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // Decimal literals become a NumberPtg holding a double, while integer literals
                    // (action 62) become an IntegerToken. So 2 and 2.0 produce different token
                    // types.
                    NumberPtg n = new NumberPtg(
                     ((Double)NList.value).doubleValue());
                    addStandardOperands(NList.operands, n);
                    lhs = new ParseResult(5, rhs1.left, rhs1.right, n);

                    break;
                }

                case 62:
                {
                    log("number ::= LIT_INT ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // The Integer is unboxed into an IntegerToken. A lexer value of another boxed
                    // type would fail the cast.
                    IntegerToken n = new IntegerToken(
                     ((Integer)NList.value).intValue());
                    addStandardOperands(NList.operands,n);
                    lhs = new ParseResult(5, rhs1.left, rhs1.right, n);

                    break;
                }

                case 63:
                {
                    log("ref ::= cellref ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    ReferencePtg ref = (ReferencePtg)rhs1.value;

                    Token t;
                    // With wrapReferences off, the plain reference passes through. With it on, the
                    // same reference is wrapped in a Reference3DPtg2 bound to
                    // getCurrentSheetIndex(true), so a reference written without a sheet is stored
                    // with the current sheet's index.
                    if (!wrapReferences)
                      t = ref;
                    else
                      t = new Reference3DPtg2
                          (sheetResolver_.getCurrentSheetIndex(true),
                           ref, sheetResolver_);

                    lhs = new ParseResult(12, rhs1.left, rhs1.right, t);

                    break;
                }

                case 64:
                {
                    log("ref ::= arearef ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    AreaReference area = (AreaReference)rhs1.value;

                    Token t;
                    // The same choice applies to areas: A1:B2 stays an AreaReference, or becomes
                    // an Area3DReference bound to the current sheet index.
                    if (!wrapReferences)
                      t = area;
                    else
                      t = new Area3DReference
                          (sheetResolver_.getCurrentSheetIndex(true),
                           area, sheetResolver_);

                    lhs = new ParseResult(12, rhs1.left, rhs1.right, t);

                    break;
                }

                case 65:
                {
                    log("ref ::= cellref3d ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Reference3DPtg2 ref3d = (Reference3DPtg2)rhs1.value;

                    // A sheet-qualified reference is already 3D from action 76, so it is never
                    // wrapped again, whatever wrapReferences holds.
                    lhs = new ParseResult(12, rhs1.left, rhs1.right, ref3d);

                    break;
                }

                case 66:
                {
                    log("ref ::= arearef3d ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    Area3DReference area3d = (Area3DReference)rhs1.value;

                    // A sheet-qualified area from action 77 passes through in the same way.
                    lhs = new ParseResult(12, rhs1.left, rhs1.right, area3d);

                    break;
                }

                case 67:
                {
                    log("ref ::= ref ref ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    Token vPtg = (Token)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    Token RPtg = (Token)rhs2.value;

                    // Two references directly next to each other, with no operator symbol between
                    // them on the stack, reduce to their intersection. The result is again a ref
                    // (id 12), so it can be joined with a further reference.
                    IntersectionOperator i =
                     new IntersectionOperator(vPtg, RPtg);
                    lhs = new ParseResult(12, rhs1.left, rhs2.right, i);

                    break;
                }

                case 68:
                {
                    log("cellref ::= CELLREF_NORMAL val val ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue ABS = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    IndexedReference val = (IndexedReference)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    IndexedReference val2 = (IndexedReference)rhs3.value;

                    // The first val is at tos-1 and the second at tos-0. The constructor receives
                    // the second val's index and flag before the first's, each index reduced by
                    // one. Example: vals 2 and then 3 give ReferencePtg(2, flag, 1, flag).
                    ReferencePtg cellRef = new ReferencePtg(
                     val2.index-1,
                     val2.absolute,
                     val.index-1,
                     val.absolute);
                    // The whitespace comes from the CELLREF_NORMAL symbol at tos-2, not from
                    // either val.
                    addStandardOperands(ABS.operands, cellRef);
                    lhs = new ParseResult(11, rhs1.left, rhs3.right, cellRef);

                    break;
                }

                case 69:
                {
                    log("val ::= ABSOLUTE ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    // ABSOLUTE symbols carry their number as an Integer, and this action sets the
                    // flag to false.
                    IndexedReference val = new IndexedReference(
                     (Integer)NList.value, false);
                    lhs = new ParseResult(17, rhs1.left, rhs1.right, val);

                    break;
                }

                case 70:
                {
                    log("val ::= RELATIVE ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue NList = (TokenValue)rhs1.value;

                    IndexedReference val;
                    // When relativeAsAbsolute is true, this branch builds exactly what action 69
                    // builds, so the resulting reference no longer shows which of the two kinds
                    // was written.
                    if (relativeAsAbsolute)
                    {
                      val = new IndexedReference((Integer)NList.value, false);
                    }
                    else
                    {
                      val = new IndexedReference((Integer)NList.value, true);
                    }
                    lhs = new ParseResult(17, rhs1.left, rhs1.right, val);

                    break;
                }

                case 71:
                {
                    log("arearef ::= cellref OP_RANGE cellref ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs1.left;
                    r = rhs1.right;
                    ReferencePtg RefPtg = (ReferencePtg)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    ReferencePtg RefPtg2 = (ReferencePtg)rhs2.value;

                    // Both corners are complete cell references from action 68, passed in source
                    // order. No whitespace is attached here, and the OP_RANGE symbol at tos-1 is
                    // not read.
                    AreaReference area =
                     new AreaReference(RefPtg, RefPtg2);
                    lhs = new ParseResult(13, rhs1.left, rhs2.right, area);

                    break;
                }

                case 72:
                {
                    log("arearef ::= COL_RANGE val OP_RANGE val ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-3);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue ABS = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs2.left;
                    r = rhs2.right;
                    IndexedReference val = (IndexedReference)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    IndexedReference val2 = (IndexedReference)rhs3.value;

                    // The first two bounds are fixed at 0 and 255*256+255 = 65535, both with a
                    // false flag. The two given vals, each reduced by one, fill the last two
                    // bounds. Example: vals 1 and 3 give 0, 65535, 0, 2. The OP_RANGE symbol at
                    // tos-1 is not read.
                    AreaReference area =
                     new AreaReference(
                       0, false,
                       255*256+255, false,
                       val.index-1,  val.absolute,
                       val2.index-1, val2.absolute
                     );
                    // The whitespace comes from the COL_RANGE symbol at tos-3.
                    addStandardOperands(ABS.operands, area);
                    lhs = new ParseResult(13, rhs1.left, rhs3.right, area);

                    break;
                }

                case 73:
                {
                    log("arearef ::= ROW_RANGE val OP_RANGE val ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-3);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue ABS = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-2);
                    l = rhs2.left;
                    r = rhs2.right;
                    IndexedReference val = (IndexedReference)rhs2.value;
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs3.left;
                    r = rhs3.right;
                    IndexedReference val2 = (IndexedReference)rhs3.value;

                    // Mirror of action 72: the given vals, each reduced by one, fill the first two
                    // bounds, and the last two are fixed at 0 and 255 with false flags. Example:
                    // vals 5 and 10 give 4, 9, 0, 255.
                    AreaReference area =
                     new AreaReference(
                       val.index-1,  val.absolute,
                       val2.index-1, val2.absolute,
                       0, false,
                       255, false
                     );
                    // The whitespace comes from the ROW_RANGE symbol at tos-3.
                    addStandardOperands(ABS.operands, area);
                    lhs = new ParseResult(13, rhs1.left, rhs3.right, area);

                    break;
                }

                case 74:
                {
                    log("sheetref ::= SHEETNAME EXCLM ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue List = (TokenValue)rhs1.value;

                    // The sheet name is resolved to its index right away and stored as an Integer
                    // in a new TokenValue that keeps the name's whitespace list. Action 76 or 77
                    // later unboxes this index. The exclamation mark at tos-0 is read only for its
                    // right position.
                    TokenValue sref = new TokenValue(new Integer(
                      sheetResolver_.getSheetIndex((String)List.value)
                     ), List.operands);
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    lhs = new ParseResult(16, rhs1.left, rhs2.right, sref);

                    break;
                }

                case 75:
                {
                    log("sheetref ::= SHEETNAME OP_RANGE SHEETNAME EXCLM ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-3);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue LList = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs2.left;
                    r = rhs2.right;
                    TokenValue RList = (TokenValue)rhs2.value;

                    // A sheet span such as First:Last is resolved by getSheetRangeIndex from both
                    // names into a single index. Only the first name's whitespace list is carried
                    // on, and the OP_RANGE symbol at tos-2 is not read.
                    TokenValue sref = new TokenValue(new Integer(
                      sheetResolver_.getSheetRangeIndex((String)LList.value, (String)RList.value)
                     ), LList.operands);
                    rhs3 = (ParseResult) stack.elementAt(tos-0);
                    lhs = new ParseResult(16, rhs1.left, rhs3.right, sref);

                    break;
                }

                case 76:
                {
                    log("cellref3d ::= sheetref cellref ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue sref = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    ReferencePtg Ref = (ReferencePtg)rhs2.value;

                    // The sheet index from the sheetref is combined with the cell reference into a
                    // Reference3DPtg2. The whitespace stored with the sheet name is attached to
                    // this token, so it ends up on the whole qualified reference.
                    Reference3DPtg2 threedref = new Reference3DPtg2(
                     ((Integer)sref.value).intValue(), Ref, sheetResolver_);
                    addStandardOperands(sref.operands, threedref);
                    lhs = new ParseResult(14, rhs1.left, rhs2.right, threedref);

                    break;
                }

                case 77:
                {
                    log("arearef3d ::= sheetref arearef ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-1);
                    l = rhs1.left;
                    r = rhs1.right;
                    TokenValue sref = (TokenValue)rhs1.value;
                    rhs2 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs2.left;
                    r = rhs2.right;
                    AreaReference Area = (AreaReference)rhs2.value;

                    // The same combination for areas: the sheet index and the AreaReference from
                    // actions 71 to 73 form an Area3DReference carrying the sheet name's
                    // whitespace.
                    Area3DReference threedref =
                     new Area3DReference(
                       ((Integer)sref.value).intValue(), Area, sheetResolver_);
                    addStandardOperands(sref.operands, threedref);
                    lhs = new ParseResult(15, rhs1.left, rhs2.right, threedref);

                    break;
                }

                case 78:
                {
                    log("value ::= LIT_ERROR ");

                    lhs = null;
                    rhs1 = (ParseResult) stack.elementAt(tos-0);
                    l = rhs1.left;
                    r = rhs1.right;
                    // The lexer's Integer code is narrowed with byteValue when the token is built.
                    // Only the low eight bits survive, so 255 would be stored as the byte -1 with
                    // the same bit pattern.
                    TokenValue EList = (TokenValue)rhs1.value;

                    // The error code becomes an error constant token (0x1C) holding that code.
                    Token e = new BooleanConstant(new DataBuffer(
                     new byte[] {((Integer)EList.value).byteValue()}));
                    // The whitespace is handled as for the other literals, using SPACE and ENTER
                    // attributes on the error token.
                    addStandardOperands(EList.operands, e);
                    lhs = new ParseResult(6, rhs1.left, rhs1.right, e);

                    break;
                }

                // An action id outside 0 to 78 means the parse table and this switch disagree, so
                // the reduction fails instead of returning a null symbol.
                default:
                    throw new Exception(
                            "Invalid action number found in internal parse table");

            }

            // Reached only after a case breaks. lhs then always holds the new ParseResult that the
            // case built, never null.
            return lhs;
        }
    }
}
