package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Passes a <code>HashtableHolder</code> to <code>ElementListener</code> elements.
 */
class HashtableAttacher implements ElementVisitor
{

	private HashtableHolder holder = null;

	/**
	 * Creates a new <code>HashtableAttacher</code> for the given holder.
	 * @param holder Holder passed to visited listeners
	 */
	public HashtableAttacher(HashtableHolder holder)
	{
		this.holder = holder;
	}

	public void enter(Element e) throws IOException
	{
		// Elements that are not listeners are skipped; the same holder goes to every listener.
		if (e instanceof ElementListener)
		{
			((ElementListener) e).onEvent(this.holder);
		}
	}

	/**
	 * Nothing is needed on exit.
	 */
	public void exit(Element e) throws IOException
	{
	}
	
}
