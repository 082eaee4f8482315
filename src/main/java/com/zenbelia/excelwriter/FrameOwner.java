/*
 * Contract for objects holding one ElementGelFrame that callers can read, replace or clear.
 */
package com.zenbelia.excelwriter;

interface FrameOwner
{
	public ElementGelFrame getFrame();
	public void setFrame(ElementGelFrame value);
	public void clear();
}
