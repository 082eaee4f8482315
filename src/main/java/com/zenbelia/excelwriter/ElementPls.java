package com.zenbelia.excelwriter;

class ElementPls extends Element
{
	/**
	 * Plain pass-through to Element.addChild.
	 */
	public void addChild(RecordHandlerElement re)
	{
		super.addChild(re);
	}
}
