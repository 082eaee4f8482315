package com.zenbelia.excelwriter;

import java.util.Stack;

/**
 * Placeholder parser with empty tables.
 */

class FormulaParserBase extends FormulaBaseParent
{
    protected static final short[][] primaryTable = unpackTable(new String[]{
      ""});

    protected static final short[][] secondaryTable = unpackTable(new String[]{""});

    protected static final short[][] tertiaryTable = unpackTable(new String[]{""});

    protected ParseActions evaluator;

    public FormulaParserBase()
    {
        super();
    }

    public FormulaParserBase(TokenSource x)
    {
        super(x);
    }

    public short[][] getPrimaryTable()
    {
        return primaryTable;
    }

    public short[][] getSecondaryTable()
    {
        return secondaryTable;
    }

    public short[][] getTertiaryTable()
    {
        return tertiaryTable;
    }

    protected void initEvaluator()
    {
        evaluator = new ParseActions(this);
    }

    // the evaluate() is just a stub that routes to the
    // actual code in ParseActions
    public ParseResult evaluate(int action, FormulaBaseParent subrule, Stack stack,
                                int aux) throws Exception
    {
        return evaluator.performAction(action, subrule, stack, aux);
    }

    public int getMinArguments()
    {
        return 0;
    }

    public int getMaxArguments()
    {
        return 0;
    }

    public int getOptionalArguments()
    {
        return 0;
    }

    public int getReturnCount()
    {
        return 1;
    }


}
