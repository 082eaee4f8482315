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
		// The list is cleared on every call, and the same Vector is handed to each
		// ValueWithWhitespace. A later call therefore empties the list an earlier result still
		// holds.
		whitespaceTokens.clear();

		ParseResult pr;

		// token ids 40 (newline) and 39 (space) are whitespace
		while ((pr = lexer.nextToken()).id == 40
				|| pr.id == 39) {
			trace("  aggregating whitespace type " + pr.toString());
			whitespaceTokens.addElement(new WhitespaceToken(
					(Integer) pr.value,
					pr.id == 40));
		}

		trace("returning symbol " + pr.toString() + " with "
				+ whitespaceTokens.size() + " whitespace token(s)");

		// Wrap the token value together with the whitespace preceding it.
		pr.value = new ValueWithWhitespace(pr.value, whitespaceTokens);
		return pr;
	}

	static class WhitespaceToken {
		/** The value of the whitespace token. */
		public int type;

		/**
		 * Whether this was a newline rather than a space.
		 */
		public boolean isNewline;

		/**
		 * The Integer is auto-unboxed, so a null value throws NullPointerException.
		 */
		public WhitespaceToken(Integer type, boolean isNewline) {
			this.type = type;
			this.isNewline = isNewline;
		}
	}
}
