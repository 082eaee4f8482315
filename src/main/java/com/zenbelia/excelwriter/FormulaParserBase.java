package com.zenbelia.excelwriter;

import java.util.Stack;

/**
 * Placeholder parser with empty tables.
 */

class FormulaParserBase extends FormulaBaseParent
{
    protected static final short[][] primaryTable = decodeTables(new String[]{
      ""});

    protected static final short[][] secondaryTable = decodeTables(new String[]{""});

    protected static final short[][] tertiaryTable = decodeTables(new String[]{""});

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
