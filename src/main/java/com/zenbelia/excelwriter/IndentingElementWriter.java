/*
 * Prints each visited element's toString on its own line, indented one tab per nesting level;
 * every enter must be matched by an exit, which removes one tab.
 */
package com.zenbelia.excelwriter;

import java.io.PrintStream;

class IndentingElementWriter implements ElementVisitor
{
	protected PrintStream out;
	protected String indent = "";
	
	public IndentingElementWriter(PrintStream out)
	{
		this.out = out;
	}
	
	public void enter(Element element)
	{
		out.println(indent + element.toString());
		indentIn();
	}
	
	public void exit(Element element)
	{
		indentOut();
	}
	
	protected void indentIn()
	{
		indent += "\t";
	}
	
	protected void indentOut()
	{
		indent = indent.substring(1);
	}
}
