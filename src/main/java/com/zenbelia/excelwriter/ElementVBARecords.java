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

	/**
	 * Loads the held records, so they are sized and written from memory.
	 */
	public void flush()
	{
		try
		{
			accept(LeafElementFlusher.getInstance());
		}
		catch (java.io.IOException e)
		{
			throw new ExcelWriterException(e);
		}
	}
}
