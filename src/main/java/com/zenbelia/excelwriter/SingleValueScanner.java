package com.zenbelia.excelwriter;

/**
 * Token source that returns a single drawing element value once,
 * followed by tokens of type 0 (no token).
 *
 */
class SingleValueScanner implements TokenSource
{

    private DrawingElement2 value = null;

    // ----------------------------------------

    /**
     * Construct a new Single Value Scanner
     */
    public SingleValueScanner(DrawingElement2 val)
    {
        this.value = val;
    }

    // ----------------------------------------

    public ParseResult nextToken() throws Exception
    {
        ParseResult result = null;

        // Send given value, then no token
        if (this.value == null) {

            result = new ParseResult(0);

        } else {

            result = new ParseResult(24);
            result.value = this.value;

            // Null value, next token won't have it
            this.value = null;
        }

        return result;
    }

    public DrawingElement2 getValue()
    {
        return this.value;
    }
}
