package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects drawing data in two passes. First the caller reports sizes per context (addSize,
 * addDrawingSize, endContext), which builds one record per run. Then the caller asks for streams
 * in the same context order and writes each record's bytes. Once any stream is requested, no more
 * size can be added.
 */
class DrawingDehydrator implements Dehydrator
{
	private ArrayList records = new ArrayList();
	private Hashtable contexts = new Hashtable();
	/**
	 * One Enumeration per context, created when writing starts, so successive getStream calls hand
	 * out that context's records in the order they were sized.
	 */
	private Hashtable iterators = new Hashtable();
	//the current record context we are on
	private short currentContext = -1;
	//the current record we are on
	private RawDataRecord currentRecord = null;
	//true if we have started writing if we have, then we can't allow 
	//size to be added
	private boolean writingStarted = false;
	//if non-null then we are busy writing an object record
	private DataBuffer currentStream = null;

	//the initial context used for the object
	private short initialContext = -1;

	//the drawing context
	private static final short DRAWING_CONTEXT = 0xed;

	public DrawingDehydrator(short initialContext)
	{
		//register the record lists for the initial context, the drawing
		//context and the continuation records
		this.initialContext = initialContext;
		
		// Keys are Short objects; Hashtable compares them by value, so a fresh new Short for the
		// same id finds the same list.
		this.contexts.put(new Short(this.initialContext), new Vector());

		//put in the drawing context 
		this.contexts.put(new Short(DRAWING_CONTEXT), new Vector());
		//put in the continuation records
		this.contexts.put(new Short((short)0x3c), new Vector());
		
	}

	/**
	 * Switching to a different id starts a new record in that context, so sizes added in
	 * consecutive calls with the same id add up into one record. Switching to -1 and back forces a
	 * new record even when the id repeats.
	 */
	private void switchContext(short contextId)
	{
		//if we have started then we don't allow a switch
		if (this.writingStarted)
		{
			// Record sizes are fixed once writing starts, because the buffers have already been
			// allocated from them.
			throw new ExcelWriterException("Invalid state in dehydrator cannot report size after writing has begun");

		}

		//if the new id is the same as the old one then bail
		if (this.currentContext == contextId)
			return;
			
		//if the contextId is -1 then we have a currentRecord of null
		if (contextId == -1)
		{
			currentRecord = null;

		}
		else
		{

			//look up the records of this context
			Vector chunks = (Vector)this.contexts.get(new Short(contextId));
			// Only the ids registered in the constructor are accepted.
			if (chunks == null)
				throw new ExcelWriterException("Invalid Context Id: " + contextId + " current Context Id: " + this.currentContext);

			//create a new record for this chunk
			this.currentRecord = (RawDataRecord)BiffRecord.create(contextId);

			chunks.add(this.currentRecord);

		}

		this.currentContext = contextId;
		
	}

	//will advance the context and update the current record pointer if 
	//needed
	private void advanceContext(short contextId) throws IOException
	{

		//if we haven't started writing, then flag that we have and get all 
		//the iterators
		if (!this.writingStarted)
		{
			// On the first call, take an enumeration over each context's record list.
			// switchContext refuses any further records after this point.
			Enumeration keys = this.contexts.keys();
			while (keys.hasMoreElements())
			{
				Short key = (Short)keys.nextElement();

				Enumeration iter = ((Vector)contexts.get(key)).elements();
				this.iterators.put(key,iter);

			}

			//start everything out
			this.currentRecord = null;
			this.currentStream = null;
		  // Reset so that the first requested context always counts as a change and fetches its
		  // first record.
		  this.currentContext = -1;
			
			this.writingStarted = true;

		}

		//if we are the same context then bail
		if (this.currentContext == contextId)
			return;

		//update the current stream
		if (this.currentRecord != null)
			flushChunks();

		//see if the context is -1, then no more data to give back
		if (contextId == -1)
		{
			//end context
			this.currentRecord = null;
			this.currentStream = null;
			this.currentContext = contextId;

		}
		else
		{

			//get the iterator
			Short key = new Short(contextId);
			// A context must be asked for no more times than it was entered while sizing. One
			// extra request throws below, so both passes must follow the same sequence.
			Enumeration iter = (Enumeration)iterators.get(key);
			if (iter == null)
				throw new ExcelWriterException("Invalid Context Id: " + contextId);

			//bail if there are no more records for this guy
			if (!iter.hasMoreElements())
				throw new ExcelWriterException("Invalid State in Dehydrator, no more records of type: " + contextId);

			//update the current record
			this.currentRecord = (RawDataRecord)iter.nextElement();


			//add in the stream
			this.currentStream = new DataBuffer(this.currentRecord.getLength());
			this.currentContext = contextId;

		}

	}

	/**
	 * Copies the buffered bytes into records of at most 8224 bytes each. The first chunk stays in
	 * the record that was sized, and the rest go into new 0x3c records. Example: 20000 bytes
	 * become 8224 + 8224 + 3552. Exactly 8224 bytes gives a single record.
	 */
	private void flushChunks()
		throws IOException
	{
		//splits the current record into several records
		byte[] bytes = null;
		int recordSize = this.currentRecord.getLength();
		RawDataRecord dhRecord = null;
		if (recordSize > 8224)
			bytes = new byte[8224];
		else
			bytes = new byte[recordSize];

		//rewind the stream and read back the first chunk
		this.currentStream.rewind();
		// Reads from the start of the buffer, wherever the caller left its position.
		this.currentStream.readBytes(bytes,0,bytes.length);
		
		//update the record
		this.currentRecord.setData(bytes);
		this.records.add(new DrawingRecordHandlerElement(this.currentRecord));

		//add all the records
		int totalSize = bytes.length;
		while (recordSize - totalSize > 0)
		{
			// Takes a full chunk only while more than 8224 bytes remain; otherwise it takes the
			// remainder, which may itself be exactly 8224.
			if (recordSize - (totalSize + 8224) > 0)
				bytes = new byte[8224];
			else
				bytes = new byte[recordSize - totalSize];

			this.currentStream.readBytes(bytes,0,bytes.length);
			totalSize += bytes.length;

			dhRecord = (ExtendedRawDataRecord) BiffRecord.create((short) 0x3c);
			dhRecord.setData(bytes);
			this.records.add(new DrawingRecordHandlerElement(dhRecord));
		}

		this.currentStream = null;

	}


	private void addSizeInContext(short contextId, int size)
	{

		//switch the context if we can
		this.switchContext(contextId);
		// Context -1 leaves no current record, so this must be called with a registered id.
		this.currentRecord.setSize(this.currentRecord.getLength() + size);
	
	}

	public void addSize(short contextId, int size)
	{
		this.addSizeInContext(contextId, size);
	}
	
	public void addDrawingSize(int size) 
	{
		this.addSizeInContext(DRAWING_CONTEXT, size);
	}

	public DataBuffer getStream(short key) throws IOException
	{
		// Repeated calls with the same key return the same buffer. The next record of that key is
		// fetched only after a different context or a placeholder.
		this.advanceContext(key);
		return this.currentStream;
	}
		
	public DataBuffer getDrawingStream() throws IOException
	{
		this.advanceContext(DRAWING_CONTEXT);
		return this.currentStream;
	}

	//set back to no context 
	public void endContext() throws IOException
	{
		// Only valid while sizing, because switchContext throws once writing has started. It makes
		// the next addSize start a new record even if the id repeats.
		this.switchContext((short)-1);
	}

	//ends the current context and add's in the placeholder for that
	//context
	public void addPlaceholder(DrawingElement2 ref) throws IOException
	{
		// Flushes the open record first, so the placeholder lands after that record's chunks in
		// the output list.
		this.advanceContext((short)-1);
		this.records.add(new EscherPlaceholderElement(ref));
	}

	public ArrayList getRecords() throws IOException
	{
		// Flushes the last open record, so call this only after every stream has been written.
		this.advanceContext((short)-1);
		return this.records;
	}
		
}
