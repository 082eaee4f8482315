package com.zenbelia.excelwriter;

import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

/**
 * RecordReader wraps each record token read from the underlying tokenizer.
 * Unmapped records (token type 160), together with the type-111 records that
 * follow them, are attached to the most recent wrapper. When the most recent
 * wrapper holds a record of type 236, the following records of the grouped
 * types are attached to it as well. The last few wrappers are kept on a
 * small stack.
 */

class RecordReader extends RecordTokenizer implements TokenStream
{
    /**
     * Holds the most recent wrappers. Once four are held, pushing drops the oldest.
     */
    private RecordStack stack;
    private int stackCapacity = 4;

    public RecordReader(RecordStreamReader source)
    {
        super(source);
        stack = new RecordStack(stackCapacity);
    }

    public Token nextToken() throws TokenStreamException
    {
        RecordHeaderWrapper result = null;
        Token temp = null;

        //if the last wrapper holds a type-236 record, the following records are grouped into it.
        if (stack.getSize() > 0 && stack.peek().getValue().getRecordType() == 236)
            temp = readPreamble();
        else
            temp = super.nextToken();
        // Unmapped tokens are folded into the wrapper on top of the stack. This needs at least one
        // wrapper already pushed, because peek on an empty stack throws.
        while (temp.getType() == RecordTypes.RECORD_TYPE_160)
        {
            RecordHeaderWrapper wrapper = stack.peek();
            wrapper.addElement(new RecordHandlerElement(temp));
            //Attach the type-111 tokens that follow as well
            for (temp = super.nextToken();
                 temp.getType() ==111;
                 temp = super.nextToken())
                wrapper.addElement(new RecordHandlerElement(temp));
        }
        //the end-of-stream token (type 1) never enters the stack
        result = new RecordHeaderWrapper(temp);
        // The end-of-stream wrapper is still returned to the caller.
        if (temp.getType() != 1)
            stack.push(result);

        return result;
    }

    private Token readPreamble() throws TokenStreamException
    {
        Token temp = super.nextToken();
        //Always add new content to topmost level of tree.
        RecordHeaderWrapper wrapper = stack.peek();
        //Keep adding tokens while they are of the grouped types; a type-73 token
        //pulls in everything up to and including the next type-78 token.
        while (temp.getType() == RecordTypes.RECORD_TYPE_140
                || temp.getType() == 111
                || temp.getType() == RecordTypes.RECORD_TYPE_141
                || temp.getType() == RecordTypes.RECORD_TYPE_142
                || temp.getType() == RecordTypes.RECORD_TYPE_143
                || temp.getType() == RecordTypes.RECORD_TYPE_144
                || temp.getType() == RecordTypes.RECORD_TYPE_73)
        {
            if (temp.getType() == RecordTypes.RECORD_TYPE_73)
            {
                // A type-73 block is closed by a type-78 token. If the stream ends first, the end
                // token is returned straight away so the caller sees end-of-stream.
                while (temp.getType() != RecordTypes.RECORD_TYPE_78
                        && temp.getType() != RecordTypes.RECORD_TYPE_1)
                {
                    wrapper.addToken(temp);
                    temp = super.nextToken();
                }
                if (temp.getType() == RecordTypes.RECORD_TYPE_1)
                    return temp;
                wrapper.addToken(temp);
                temp = super.nextToken();

            }
            else
            {
                wrapper.addToken(temp);
                temp = super.nextToken();
            }

        }

        return temp;
    }

    private void printToken(Token token)
    {
        System.out.println("Token: " + token.getType() + " - " + Integer.toHexString(token.getType()));
        System.out.println(token.getText());
    }
}
