/*
 * Supplies a table-driven parser with three fixed parse tables and routes each parse action to a
 * ParseActions object. The tables are decoded once when the class loads and shared by every
 * instance. Leading bytes, trailing bytes and padding are all reported as 0 and the version as 1.
 */
package com.zenbelia.excelwriter;

import java.util.Stack;

/**
 * Parser of the subrecords of an OBJ record; its tables are made by CUP 0.11b from
 * src/main/cup/ObjGrammar.cup.
 */

class FormulaParserBase extends FormulaBaseParent
{
    protected static final short[][] primaryTable = decodeTables(new String[] {
      "\000\005\000\002\002\004\000\002\002\002\000\002\002" +
      "\005\000\002\003\002\000\002\003\004"});

    protected static final short[][] secondaryTable = decodeTables(new String[] {
      "\000\007\000\006\002\000\004\004\001\002\000\006\005" +
      "\ufffe\006\ufffe\001\002\000\004\002\006\001\002\000\004" +
      "\002\001\001\002\000\006\005\011\006\010\001\002\000" +
      "\006\005\ufffd\006\ufffd\001\002\000\004\002\uffff\001\002" +
      ""});

    protected static final short[][] tertiaryTable = decodeTables(new String[] {
      "\000\007\000\004\002\004\001\001\000\004\003\006\001" +
      "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
      "\000\002\001\001\000\002\001\001"});

    /**
     * Set only by initDelegate, so initDelegate must run before any dispatch, or dispatch fails on
     * a null evaluator.
     */
    protected ParseActions evaluator;

    public FormulaParserBase()
    {
        super();
    }

    public FormulaParserBase(TokenSource x)
    {
        super(x);
    }

    public short[][] getTableA()
    {
        return primaryTable;
    }

    public short[][] getTableB()
    {
        return secondaryTable;
    }

    public short[][] getTableC()
    {
        return tertiaryTable;
    }

    protected void initDelegate()
    {
        evaluator = new ParseActions(this);
    }

    // the evaluate() is just a stub that routes to the
    // actual code in ParseActions
    public ParseResult dispatch(int action, FormulaBaseParent subrule, Stack stack,
                                int aux) throws Exception
    {
        // Passes the action number, subrule, stack and aux value through unchanged and returns
        // whatever result ParseActions gives.
        return evaluator.performAction(action, subrule, stack, aux);
    }

    public int getLeadingBytes()
    {
        return 0;
    }

    public int getTrailingBytes()
    {
        return 0;
    }

    public int getPadding()
    {
        return 0;
    }

    public int getVersion()
    {
        return 1;
    }


}
