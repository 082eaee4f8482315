package com.zenbelia.excelwriter;

import java.util.Stack;

/**
 * This class contains the actions which are
 * taken when a reduction occurs in the parsing
 * algorithm.
 */
class ParseActions
{
    private final FormulaParserBase parser;

    /**
     * Constructor.
     * @param parser the FormulaParserBase for which the actions will
     * be performed.
     */
    ParseActions(FormulaParserBase parser)
    {
        this.parser = parser;
    }

    /**
     * This method executes a parse action.
     * @param action the action number which will be executed.
     * @param context the current context or node.
     * @param stack parse stack.
     * @param top index of the top of the parse stack.
     * @return ParseResult returns the result of the action in a
     * ParseResult object.
     */
    public final ParseResult performAction(int action,
            FormulaBaseParent context, Stack stack, int top) throws Exception
    {
        int kind, arg;
        Object value = null;

        // Each case reduces the top stack entries into one result; top is the newest entry.
        switch (action) {
        case 0: // Passes the drawing block up and advances the parent.
        {
            kind = ((ParseResult)stack.elementAt(top-1)).left;
            arg = ((ParseResult)stack.elementAt(top-1)).right;
            DrawingContainer2 subrecords = (DrawingContainer2)((ParseResult)stack.elementAt(top-1)).value;
            // The result covers from the block's left position to the top entry's right position.
            ParseResult r = new ParseResult(0,
                                            ((ParseResult)stack.elementAt(top-1)).left,
                                            ((ParseResult)stack.elementAt(top-0)).right, subrecords);
            context.doneParsing();

            return r;
        }

        // Empty production: yields a null value at the top entry's position.
        case 1:
        {
            return new ParseResult(1,
                                   ((ParseResult)stack.elementAt(top-0)).right,
                                   ((ParseResult)stack.elementAt(top-0)).right, null);
        }

        case 2: // Builds a drawing block from its start record, body and end record.
        {
            kind = ((ParseResult)stack.elementAt(top-2)).left;
            arg = ((ParseResult)stack.elementAt(top-2)).right;
            ObjCmoSubrecord msoDrawing = (ObjCmoSubrecord)((ParseResult)stack.elementAt(top-2)).value;
            kind = ((ParseResult)stack.elementAt(top-1)).left;
            arg = ((ParseResult)stack.elementAt(top-1)).right;
            ExposedChildGroup formula =
                (ExposedChildGroup)((ParseResult)stack.elementAt(top-1)).value;
            kind = ((ParseResult)stack.elementAt(top-0)).left;
            arg = ((ParseResult)stack.elementAt(top-0)).right;
            ObjSubrecordEnd endOfFile = (ObjSubrecordEnd)((ParseResult)stack.elementAt(top-0)).value;
            // The start and end records are wrapped as the header and trailer around the body.
            DrawingContainer2 drawingRecord = new DrawingContainer2();
            drawingRecord.setDrawingRecord(new ObjSubelementSubrecordHandler(msoDrawing));
            drawingRecord.addContainer(formula);
            drawingRecord.addDrawingRecord(new ObjSubelementSubrecordHandler(endOfFile));


            return new ParseResult(1,
                                   ((ParseResult)stack.elementAt(top-2)).left,
                                   ((ParseResult)stack.elementAt(top-0)).right,
                                   drawingRecord);
        }

        // Empty body: null here makes case 4 create the group lazily.
        case 3:
        {
            return new ParseResult(2,
                                   ((ParseResult)stack.elementAt(top-0)).right,
                                   ((ParseResult)stack.elementAt(top-0)).right, null);
        }

        case 4: // Appends a record to the body, creating the body when needed.
        {
            kind = ((ParseResult)stack.elementAt(top-1)).left;
            arg = ((ParseResult)stack.elementAt(top-1)).right;
            ExposedChildGroup formula =
                (ExposedChildGroup)((ParseResult)stack.elementAt(top-1)).value;
            kind = ((ParseResult)stack.elementAt(top-0)).left;
            arg = ((ParseResult)stack.elementAt(top-0)).right;
            ObjSubrecord bodyRecord =
                (ObjSubrecord)((ParseResult)stack.elementAt(top-0)).value;
            // A null body comes from the empty production, so the group is made on the first
            // record.
            if (formula == null)
            {
                formula = new ExposedChildGroup();
            }
            formula.addChild(new ObjSubelementSubrecordHandler(bodyRecord));

            return new ParseResult(2,
                                   ((ParseResult)stack.elementAt(top-1)).left,
                                   ((ParseResult)stack.elementAt(top-0)).right,
                                   formula);
        }

        default:
            // Reached only when the parse table names an action not handled above.
            throw new Exception("Invalid action number found in internal parse table");
        }
    }
}
