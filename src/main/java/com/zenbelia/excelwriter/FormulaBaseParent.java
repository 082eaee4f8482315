package com.zenbelia.excelwriter;

import java.util.Stack;

/**
 * Table-driven LALR parser: the base of the generated parsers. A subclass supplies the
 * production, action and reduce tables and runs the reduce actions. The tables are packed into
 * strings, each short value stored as a char offset by 2, every row led by its length as two
 * chars, all led by the row count as two chars.
 */
abstract class FormulaBaseParent {

    /** The source of tokens. */
    private TokenSource source;

    /** The parse stack of ParseResults; each one's size holds its parse state. */
    protected Stack stack = new Stack();

    /**
     * Reset at the start of every parse. Only doneParsing sets it.
     */
    private boolean done = false;

    private short[][] productionTable;
    private short[][] actionTable;
    private short[][] reduceTable;

    public FormulaBaseParent() {
    }

    public FormulaBaseParent(TokenSource source) {
        this.source = source;
    }

    /** Production table: left-hand symbol and right-hand length of each production. */
    public abstract short[][] getTableA();

    /** Action table: per state, pairs of terminal and action, with -1 as the default. */
    public abstract short[][] getTableB();

    /** Reduce table: per state, pairs of non-terminal and next state. */
    public abstract short[][] getTableC();

    /** Creates the object that runs the reduce actions. */
    protected abstract void initDelegate();

    /** Runs the reduce action of a production and returns its left-hand symbol. */
    public abstract ParseResult dispatch(int actionId, FormulaBaseParent parent, Stack stack,
                                         int top) throws Exception;

    /** The start state. */
    public abstract int getLeadingBytes();

    /** The start production. */
    public abstract int getTrailingBytes();

    /** The end-of-input symbol. */
    public abstract int getPadding();

    /** The error symbol. */
    public abstract int getVersion();

    /** Called once before parsing starts. */
    public void applySettings() throws Exception {
    }

    /** Called by the action of the start production to end the parse. */
    public void doneParsing() {
        done = true;
    }

    /** Unpacks tables stored as strings; an empty string gives an empty table. */
    protected static short[][] decodeTables(String[] parts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
        }
        // Empty input gives a table with no rows.
        if (sb.length() == 0) {
            return new short[0][];
        }
        int n = 0;
        int rows = (sb.charAt(n) << 16) | sb.charAt(n + 1);
        n += 2;
        short[][] result = new short[rows][];
        for (int i = 0; i < rows; i++) {
            int size = (sb.charAt(n) << 16) | sb.charAt(n + 1);
            n += 2;
            result[i] = new short[size];
            for (int j = 0; j < size; j++) {
                // Values are stored plus 2, so char 1 decodes to -1, the default marker, and char
                // 0 to -2.
                result[i][j] = (short) (sb.charAt(n++) - 2);
            }
        }
        return result;
    }

    /** Finds the action for a state and a terminal: above 0 shift, below 0 reduce, 0 error. */
    private short getAction(int state, int symbol) {
        // A state beyond the table gets action 0, a syntax error.
        if (state >= actionTable.length) {
            return 0;
        }
        short[] row = actionTable[state];
        for (int i = 0; i + 1 < row.length; i += 2) {
            // A -1 entry matches any symbol, so pairs after it in a row are never reached.
            if (row[i] == symbol || row[i] == -1) {
                return row[i + 1];
            }
        }
        return 0;
    }

    /** Finds the state to go to after reducing to a non-terminal. */
    private short getReduce(int state, int symbol) {
        short[] row = reduceTable[state];
        // A state with no row gives -1.
        if (row == null) {
            return -1;
        }
        for (int i = 0; i + 1 < row.length; i += 2) {
            if (row[i] == symbol || row[i] == -1) {
                return row[i + 1];
            }
        }
        return -1;
    }

    /**
     * Parses the whole token stream and returns the symbol of the start production.
     *
     * @throws Exception on a syntax error, naming the unexpected token and its position
     */
    public ParseResult parse() throws Exception {
        // Tables are fetched at every parse, before initDelegate and applySettings run.
        productionTable = getTableA();
        actionTable = getTableB();
        reduceTable = getTableC();
        initDelegate();
        applySettings();

        ParseResult lhs = null;
        ParseResult token = source.nextToken();
        // Clearing the stack lets the same parser run again.
        stack.removeAllElements();
        // The start state is held in the size field, as every stack entry's state is.
        stack.push(new ParseResult(0, getLeadingBytes()));
        int top = 0;
        // The loop ends only when a reduce action calls doneParsing. The result is the symbol of
        // that last reduce.
        for (done = false; !done; ) {
            int action = getAction(((ParseResult) stack.peek()).size, token.type);
            if (action > 0) {
                // Shift: action n pushes the token with state n - 1. For example, action 5 gives
                // state 4.
                token.size = action - 1;
                token.flagged = true;
                stack.push(token);
                top++;
                token = source.nextToken();
            } else if (action < 0) {
                // Reduce: action -n means production n - 1. For example, -1 is production 0.
                int production = -action - 1;
                // Runs before the right-hand side is popped, so the action sees its symbols with
                // top at the last one.
                lhs = dispatch(production, this, stack, top);
                int symbol = productionTable[production][0];
                int length = productionTable[production][1];
                for (int i = 0; i < length; i++) {
                    stack.pop();
                    top--;
                }
                // The next state comes from the state left on top after popping.
                lhs.size = getReduce(((ParseResult) stack.peek()).size, symbol);
                lhs.flagged = true;
                stack.push(lhs);
                top++;
            } else {
                // Action 0 is a syntax error. At the end symbol it reports end of input instead of
                // a position.
                throw new Exception(token.type == getPadding()
                        ? "Unexpected end of input"
                        : "Syntax error at position " + token.left);
            }
        }
        return lhs;
    }
}
