/*
 * Groups the records of one pivot table as children.
 */
package com.zenbelia.excelwriter;

class ElementPivotTable extends Element
{
	public void addChild(RecordHandlerElement re)
	{
		super.addChild(re);
	}
}
