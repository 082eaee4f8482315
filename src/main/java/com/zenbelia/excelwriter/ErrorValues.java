package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * The error values a cell or a formula result can hold, by their BIFF code: #NULL!, #DIV/0!,
 * #VALUE!, #REF!, #NAME?, #NUM! and #N/A.
 */
class ErrorValues
{
    /**
     * Declared before the constants, because their constructors fill it as they initialise.
     */
    private static final Hashtable registry = new Hashtable();

    /**
     * The text is what toString returns and what FormulaLexer matches, ignoring case. For example,
     * forCode(0x07) gives "#DIV/0!".
     */
    public static final ErrorValues NULL = new ErrorValues("#NULL!", 0x00);
    public static final ErrorValues DIV0 = new ErrorValues("#DIV/0!", 0x07);
    public static final ErrorValues VALUE = new ErrorValues("#VALUE!", 0x0F);
    public static final ErrorValues REF = new ErrorValues("#REF!", 0x17);
    public static final ErrorValues NAME = new ErrorValues("#NAME?", 0x1D);
    public static final ErrorValues NUM = new ErrorValues("#NUM!", 0x24);
    public static final ErrorValues NA = new ErrorValues("#N/A", 0x2A);

    private final String text;
    private final int code;

    private ErrorValues(String text, int code)
    {
        this.text = text;
        this.code = code;
        registry.put(Integer.valueOf(code), this);
    }

    /**
     * An unknown code throws a RuntimeException rather than returning null.
     */
    public static ErrorValues forCode(int code)
    {
        // Codes outside the seven listed throw instead of giving null.
        ErrorValues found = (ErrorValues) registry.get(Integer.valueOf(code));
        if (found == null)
            throw new RuntimeException("Unknown error value: " + code);
        return found;
    }

    public int getCode()
    {
        return code;
    }

    public String toString()
    {
        return text;
    }
}
