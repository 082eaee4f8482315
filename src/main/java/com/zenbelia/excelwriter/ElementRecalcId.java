/*
 * Wraps at most one record. When no record is held, it writes nothing and reports size 0.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

class ElementRecalcId extends LeafElement
{
	private RecordHandlerElement record;
	
	public ElementRecalcId()
	{
		record = null;
	}
	
	public ElementRecalcId(RecordHandlerElement record)
	{
		this.record = record;
	}
	
	/**
	 * Not implemented; callers must use write or sizeAt instead.
	 */
	public boolean isLoaded()
	{
		throw new RuntimeException("Not implemented");		
	}
	
	public void reload()
		throws IOException
	{
		throw new RuntimeException("Not implemented");
	}

	protected int computeSize()
		throws IOException
	{
		int size = 0;
		
		size += record == null ? 0 : record.getSize();
		
		return size;
	}

	public void write(OutputStream result)
		throws IOException
	{
		if (record != null)
			record.write(result);
	}

	public int sizeAt(long position)
		throws IOException
	{
		// The position is stored before the size is computed.
		setPosition(position);
		
		return computeSize();
	}
}
