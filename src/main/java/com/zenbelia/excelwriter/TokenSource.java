package com.zenbelia.excelwriter;

/**
 * TokenSource base interface for a general object that provides a
 * stream of tokens.
 */
interface TokenSource {
	/**
	 * Gets the next token
	 * 
	 * @return The next token.
	 * @throws Exception
	 */
	ParseResult nextToken() throws Exception;
}
