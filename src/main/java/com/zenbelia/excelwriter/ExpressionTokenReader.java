package com.zenbelia.excelwriter;

import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.util.Iterator;
import java.util.Vector;

class ExpressionTokenReader implements TokenStream {

	private Iterator tokens;
	private RecordStack stack;
	private int stackCapacity = 4;
	
	public ExpressionTokenReader(Vector tokenStream)
	{
		tokens = tokenStream.iterator();
		stack = new RecordStack(stackCapacity);
	}

	// read a token from the list.  If there is no next, return an end-of-input RecordToken (type 1)
	private Token readToken() {
		if(tokens.hasNext()) {
			return(Token)tokens.next();
		}
		else {
			return new RecordToken(1);
		}
	}
	
	/** Read the next token from our collection of tokens and return it
	 *  wrapped in an RecordHeaderWrapper, which is also kept on the stack.
	 */
    public Token nextToken() throws TokenStreamException {
    	if(tokens.hasNext()) {
    		
    		RecordHeaderWrapper rec = null;
    		Token t = null;
    		
    		// If the record on top of the stack has value id 236, the tokens that
    		// follow it are appended to that record before the next token is taken.
    		if(stack.getSize() > 0 && stack.peek().getValue().getRecordType() == 236) {
				t = skipPrefix();
    		} else {
				// get the first token
	    		t = readToken();
    		}
    		
    		// Tokens of type 160 are added to the last record on the stack,
    		// together with any type-111 tokens that directly follow them.
    		while(t.getType() == 160)
    		{
    			rec = stack.peek();
    			rec.addElement(new RecordHandlerElement(t));
    			// get the next token
    			t = readToken();
    			while(t.getType() == 111)
    			{
        			rec.addElement(new RecordHandlerElement(t));
        			// next token
        			t = readToken();   				
    			}
    		}
    		
    		// now, convert the "t" element to a RecordHeaderWrapper
    		rec = new RecordHeaderWrapper(t);

    		// keep every record except the end-of-input one
    		if(t.getType() != 1)
    		{
    			stack.push(rec);
    		}
           	return rec;
    	} else {
			// input is exhausted, return an end-of-input token
			return new RecordToken(1);
    	}
    }

    /*
     * Append tokens of types 140, 111, 141, 143, 144 and 73 to the record on top
     * of the stack; a type-73 token takes everything up to and including the next
     * type-78 token along.  Returns the first token of any other type.
     */
    private Token skipPrefix() throws TokenStreamException
    {
		Token t = null;
		RecordHeaderWrapper rec = stack.peek();
		t = readToken();
		while(t.getType() == 140
			|| t.getType() == 111
			|| t.getType() == 141
			|| t.getType() == 143
			|| t.getType() == 144
			|| t.getType() == 73) {
			if(t.getType() == 73) {
				while (t.getType() != 78) {
					rec.addToken(t);
					t = readToken();
				}
				rec.addToken(t);
				t = readToken();
			}
			else {
				rec.addToken(t);
				t = readToken();
			}
		}
    	
    	return t;
    }
}
