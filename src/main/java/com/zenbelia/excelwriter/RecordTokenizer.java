/*
 * Turns a RecordStreamReader into an ANTLR token stream: each header is copied, given the stream
 * as its record source, and typed by RecordTypeRegistry. A header of type 0 and any IOException
 * both end the stream with a RECORD_TYPE_1 token, so an IOException never escapes nextToken.
 */
package com.zenbelia.excelwriter;

import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;

class RecordTokenizer implements TokenStream
{
	private RecordStreamReader source;
	private RecordTypeRegistry registry = null;

	public RecordTokenizer(RecordStreamReader source)
	{
		this.source = source;
		registry = RecordTypeRegistry.getInstance();
	}

	public Token nextToken() throws TokenStreamException
	{
		try
		{
			RecordHeader header = source.readRecordHeader();
			if (header.getRecordType() == 0)
			{
				return new TokenRecordHeader(RecordTypes.RECORD_TYPE_1);
			}
			else
			{
				RecordHeader info = (RecordHeader) header.clone();
				info.setRecord(source);
				return registry.createToken(info);
			}
		}
		catch (IOException ex)
		{
			return new TokenRecordHeader(RecordTypes.RECORD_TYPE_1);
		}
	}

}
