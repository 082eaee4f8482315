/*
 * Groups phonetic records under one element; process ignores its argument.
 */
package com.zenbelia.excelwriter;

class ElementPhonetic extends Element
{
	public ElementPhonetic(RecordHandlerElement e)
	{
		this.addChild(e);
	}

	public ElementPhonetic()
	{

	}
	public static void process(String[] val)
	{
	}
}
