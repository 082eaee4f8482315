/*
 * Feeds a Vector of BiffRecord objects to an antlr parser as a TokenStream: each nextToken call
 * takes the next record in Vector order and has the shared RecordTypeRegistry turn it into a
 * RecordToken.
 */
package com.zenbelia.excelwriter;

import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.util.Enumeration;
import java.util.Vector;

class ElementIterator implements TokenStream {
    // enumeration over the records
    private Enumeration items = null;
    // The RecordTypeRegistry for creating new RecordTokens
    private RecordTypeRegistry factory = null;

    public ElementIterator(Vector elements) {
        items = elements.elements();
        factory = RecordTypeRegistry.getInstance();
    }

    public Token nextToken() throws TokenStreamException {
        RecordToken retval = null;

        // After the last record, every further call returns a new end token instead of failing.
        if (items.hasMoreElements()) {
            BiffRecord rec = (BiffRecord) items.nextElement();

            retval = factory.createRecordToken(rec);
        } else {
            // token type 1 marks the end of input
            retval = new RecordToken(1);
        }

        return retval;
    }


}
