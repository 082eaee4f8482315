package com.zenbelia.excelwriter;

/**
 * SubrecordReader2 is a class which is used to stream subrecords out of data
 * for parsing.  The basic construct is to send in a buffer containing a single 
 * type of record's contents.
 */
class SubrecordReader2 {
    private byte[] data = null;
    /**
     * Byte offset of the next record header; it moves forward only, so the reader can be used only
     * once.
     */
    private int    position = -1;
    public   short  type;
    
    public SubrecordReader2(short type, byte[] data) {
    		this.data = data;
        position = 0;
        this.type = type;
    }
    
    public EscherRecord nextSubrecord()
    	throws ExcelWriterException
    {
    	// Every record starts with an 8-byte header, so fewer than 8 remaining bytes means the
    	// data is used up.
    	if ((position + 8) > data.length) {
    		throw new ExcelWriterException("No more subrecords are available");
    	}
    	DrawingHeader header = new DrawingHeader(data, position);
    	EscherRecord  r = EscherRecord.create(header);
    	// The body is parsed from just after the 8-byte header.
    	r.parse(data, position + 8);
    	r.setVersion(this.type);
    	/**
    	 * Nested subrecords: for a container we skip only the record header;
    	 * for a leaf we skip the header plus the leaf length.  A blip store
    	 * entry skips its length minus the size of the blip that follows it.
    	 */
    	if (header.isContainer()) {
        position += 8;
    	}
    	else if(header.getRecordType() == 0xf007) {
    		// The blip size is subtracted, so the blip that follows is read as the next subrecord.
    		// For example, a size of 100 with a blip size of 60 advances 48 bytes, to the start of
    		// the blip.
    		position += 8 + (int)(header.getSize() - ((BlipStoreEntry)r).getBlipSize());
    	}
    	else {
        position += ((int)header.getSize()) + 8;
    	}
    	return r;
    }
    
    public boolean hasMore() { 
    	// Matches the bounds check in nextSubrecord, so a true result means the next call has at
    	// least a full header to read.
    	return ((position + 8) <= data.length); 
    }
}
