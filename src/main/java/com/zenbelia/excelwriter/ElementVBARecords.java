package com.zenbelia.excelwriter;

/**
 * Groups VBA component records under one element.
 */
class ElementVBARecords extends Element
{
	public void addChild(RecordHandlerElement rhe)
	{
		super.addChild(rhe);
	}
}
