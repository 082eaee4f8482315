package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * A TokenSource provides a stream of tokens, grouping adjacent whitespace
 * tokens together.
 */
class WhitespaceTokenSource implements TokenSource {

	private FormulaLexer lexer;
	private Vector whitespaceTokens = new Vector();

	private static final boolean DEBUG = false;

	public WhitespaceTokenSource(FormulaLexer fl) {
		this.lexer = fl;
	}

	/**
	 * Debug tracing hook; does nothing.
	 */
	public void trace(String s) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenbelia.excelwriter.TokenSource#nextToken()
	 */
	public ParseResult nextToken() throws Exception {
		whitespaceTokens.clear();

		ParseResult pr;

		// token ids 40 (newline) and 39 (space) are whitespace
		while ((pr = lexer.nextToken()).type == 40
				|| pr.type == 39) {
			trace("  aggregating whitespace type " + pr.toString());
			whitespaceTokens.addElement(new TokenSpec(
					(Integer) pr.value,
					pr.type == 40));
		}

		trace("returning symbol " + pr.toString() + " with "
				+ whitespaceTokens.size() + " whitespace token(s)");

		// Wrap the token value together with the whitespace preceding it.
		pr.value = new TokenValue(pr.value,
				(TokenSpec[]) whitespaceTokens.toArray(new TokenSpec[0]));
		return pr;
	}

	static class TokenSpec {
		/** The value of the whitespace token. */
		public int type;

		/**
		 * Whether this was a newline rather than a space.
		 */
		public boolean isNewline;

		/**
		 * The Integer is auto-unboxed, so a null value throws NullPointerException.
		 */
		public TokenSpec(Integer type, boolean isNewline) {
			this.type = type;
			this.isNewline = isNewline;
		}
	}
}
