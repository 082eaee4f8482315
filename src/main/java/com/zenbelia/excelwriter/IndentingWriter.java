/*
 * Prints formula tokens as an indented tree: visit prints a token at the current depth and adds a
 * tab, and visitStart removes one tab.
 */
package com.zenbelia.excelwriter;

import java.io.PrintWriter;
import java.io.Writer;

class IndentingWriter implements FormulaVisitor
{
	PrintWriter out;
	String indent = "";

	public IndentingWriter(Writer out)
	{
		this.out = new PrintWriter(out);
	}

	protected void removeIndent()
	{
		// Throws on an empty indent, so each visitStart must follow an earlier visit.
		indent = indent.substring(1);
	}

	public void visitStart(Token token)
	{
		removeIndent();
	}

	public void visit(Token token)
	{
		out.println(indent + token.toString());
		addIndent();
	}

	protected void addIndent()
	{
		indent += "\t";
	}
}
