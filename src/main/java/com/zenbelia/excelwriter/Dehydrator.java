package com.zenbelia.excelwriter;

import java.io.IOException;

interface Dehydrator
{

	//Adds size to a given context in the dehydrator
	//@param contextId - the short indicating which item
	public void addSize(short contextId, int size);

	//Adds size to the drawing context in the dehydrator
	//@param size - the size to add
	public void addDrawingSize(int size);

	/**
	 * Returns the buffer for the next record of the given context. Request contexts in the same
	 * order in which their sizes were added.
	 */
	public DataBuffer getStream(short contextId) throws IOException;
		
	public DataBuffer getDrawingStream() throws IOException;

	//After we are done updating a context, call this to make sure
	//that we can no longer update that context
	public void endContext() throws IOException;

	//Ends the current context and adds in a placeholder for the reference
	public void addPlaceholder(DrawingElement2 ref) throws IOException;

}
