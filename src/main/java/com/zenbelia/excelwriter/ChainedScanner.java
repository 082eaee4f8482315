package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * Chains a set of TokenSources (typically Scanners) into a single
 * token stream.  Switches to the next source when the current one
 * returns a token of type 0.
 * 
 */
class ChainedScanner implements TokenSource
{

    private Vector scanners = new Vector();
    private Enumeration scannerIterator = null;
    private TokenSource currentScanner = null;

    // Containers opened by type-26 tokens.  Once the lengths of the records
    // read fill a container, an end-of-container token (type 27) is queued.
    private Stack containerStack = new Stack();

    class OpenContainer {
        public long length = 0;
        public long consumed = 0;

        public OpenContainer(long length) {
            this.length = length;
        }
    };

    private Vector pending = new Vector();
    private ParseResult lookahead = null;

    // ----------------------------------------

    /**
     * Construct a new empty Chained Scanner
     */
    public ChainedScanner()
    {
    }

    // ----------------------------------------

    /**
     * Register a new Scanner or Token Source / list.
     * This MUST NOT be called after nextToken() has been called
     * for this instance.
     *
     * @param source token list
     */
    public void addScanner(TokenSource source) throws ExcelWriterException
    {
        if (this.scannerIterator != null) {
            throw new ExcelWriterException("Cannot add a Scanner because parser has begun reading tokens");
        }
        scanners.add(source);
    }

    // ----------------------------------------

    public ParseResult nextToken() throws Exception
    {
        /**
         * Initialise scanner list
         */
        if (this.scannerIterator == null) {
            if (scanners.isEmpty()) {
                throw new ExcelWriterException("No Scanners to provide tokens");
            }
            this.scannerIterator = this.scanners.elements();
            this.currentScanner = (TokenSource) this.scannerIterator.nextElement();
        }

        ParseResult result = null;

        // now we've got the interesting cases...

        if (this.lookahead != null) {
            if (this.pending.isEmpty()) {
                // Use stored token
                result = this.lookahead;

                this.lookahead = null;
            } else {
                result = (ParseResult) this.pending.remove(0);
            }

        } else {

            if (this.pending.isEmpty()) {
                // Use next token
                result = fetchToken();
            } else {

                // Look at start
                result = (ParseResult) this.pending.get(0);

                if (result.type == 27) {
                    // An end-of-container token is pending
                    this.lookahead = fetchToken();

                    if (this.lookahead.type == 26 ||
                        this.lookahead.type == 0 ||
                        this.lookahead.value instanceof EscherRecord) {
                        // return the pending end-of-container token first
                        // and keep the fetched one for the next call

                        result = (ParseResult) this.pending.remove(0);

                    } else {
                        // Use the fetched token

                        result = this.lookahead;
                        this.lookahead = null;
                    }
                }
            }
        }

        if (result.value instanceof SpSubrecord &&
            ((SpSubrecord) result.value).getShapeType() == 0x4B) {
            int ii = 0;
            ii++;
        }

        if (result.value instanceof EscherRecord) {
            if (!this.containerStack.empty()) {
                updateContainers(((EscherRecord) result.value).getSize());
            }
        }

        if (result.type == 26) {
            this.containerStack.push(new OpenContainer(((Long) result.value).longValue()));
        }




        return result;
    }

    // ----------------------------------------

    /**
     * Returns a fetched token - may contain a token type 0 (no token)
     */
    private ParseResult fetchToken() throws Exception
    {
        ParseResult result = this.currentScanner.nextToken();

        // Move on to the next scanner while the current one has no token
        while (result.type == 0) {
            if (this.scannerIterator.hasMoreElements()) {
                this.currentScanner = (TokenSource) this.scannerIterator.nextElement();
                result = this.currentScanner.nextToken();
            } else {
                break;
            }
        }

        // Gone through all scanners, the caller gets the no-token result

        return result;
    }

    // ----------------------------------------

    /*
     * This function has a look at the current stack of containers that we're
     * managing, and if they need to be 'consumed', then we add additional tokens
     * to the pending vector.
     */
    public void updateContainers(long amount)
    {
        if (this.containerStack.empty()) {
            return;
        }

        OpenContainer top = (OpenContainer) this.containerStack.peek();

        top.consumed += amount;

        if (top.length <= top.consumed) {
            this.containerStack.pop();

            ParseResult token = new ParseResult(27);
            token.value = "END_CONTAINER";

            this.pending.add(token);

            this.updateContainers(top.consumed);
        }

    }

}
