package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * The RecordStream takes a SubrecordReader2 for input and emits a token stream
 * consisting of subrecords.
 */
class RecordStream implements TokenSource {
	private SubrecordReader2 source = null;
	private EscherRecord pending = null;
	private short version;
	/**
	 * An inner OpcodeMap needs an enclosing instance, so a throwaway stream with no source
	 * provides it. This field must come before the static block below, which fills it.
	 */
	private static OpcodeMap opcodeMap = (new RecordStream(null)).new OpcodeMap();
    
    public RecordStream(SubrecordReader2 source) {
        this.source = source;
    }
    
    public RecordStream(SubrecordReader2 source, short version) {
        this.source = source;
        this.version = version;
    }
    
    
    /**
     * Pull the next token from the subrecord stream.  When a container is read,
     * a group token carrying the container's total size is returned first and
     * the container is recorded as pending; the pending container is then
     * returned on the next call.
     */
    public ParseResult nextToken()
        throws Exception
    {
    	ParseResult r = null;    	
    	if (source.hasMore()) {
    		// A container read on the last call is handed out before any further records are read,
    		// so each group token is followed by its own container.
    		if(this.pending != null) {
    			r = toRecord(pending);
    			this.pending = null;
    		}
    		else {
    			EscherRecord  next = source.nextSubrecord();
    			if (next.getHeader().isContainer()) {
    				pending = next;
    				r = new ParseResult(26);
    				// The size includes the container's header, so it covers the whole container
    				// as it sits in the data.
    				r.value = new Long(pending.getHeader().getSize() + pending.getHeaderSize());
    			}
    			else {
    				r = toRecord(next);
    			}
    		}
    	}
    	else {
    		// A container read last is still handed out before the type 0 token that ends the
    		// stream.
    		if (pending != null) {
    			r = toRecord(pending);
    			pending = null;
    		}
    		else{
    			r = new ParseResult(0);
    		}
    	}
    	return r;
    }
    
    /**
     * Wrap the EscherRecord up with the type of the record as the TokenSet result
     */
    private ParseResult toRecord(EscherRecord rec) {
      // A new ParseResult is made on every call, so setting its data does not touch the shared
      // map.
      ParseResult r = opcodeMap.lookupRecord(rec.getHeader().getRecordType());
      r.value = rec;
      return r;
    }

    
    /**
     * Map for managing the mapping of Record IDs to ParseResults
     */
    private class OpcodeMap {
    	private Hashtable map;
    	
    	public OpcodeMap() {
    		map = new Hashtable();
    	}
    	
    	public void put(int id, int token) {
    		map.put(new Integer(id), new Integer(token));
    	}
    	
    	public ParseResult lookupRecord(int id) {
    		Integer i = (Integer)map.get(new Integer(id));
    		if(i == null) {
    			// Record ids that are not in the map come back as type 25 rather than failing.
    			return new ParseResult(25);
    		}
    		return new ParseResult(i.intValue());
    	}
    }
    
    // record id -> token type
    static {
    	opcodeMap.put(0xF009, 10);
    	opcodeMap.put(0xF01D, 6);
    	opcodeMap.put(0xF01E, 6);
    	opcodeMap.put(0xF01F, 6);
    	opcodeMap.put(0xF01A, 7);
    	opcodeMap.put(0xF01B, 7);
    	opcodeMap.put(0xF01C, 7);
    	opcodeMap.put(0xF00B, 8);
    	opcodeMap.put(0xF11E, 20);
    	opcodeMap.put(0xF11A, 19);
    	opcodeMap.put(0xF006, 4);
    	opcodeMap.put(0xF003, 16);
    	opcodeMap.put(0xF007, 2);
    	opcodeMap.put(0xF010, 5);
    	opcodeMap.put(0xF002, 15);
    	opcodeMap.put(0xF001, 14);
    	opcodeMap.put(0xF00A, 9);
    	opcodeMap.put(0xF004, 17);
    	opcodeMap.put(0xF008, 3);
    	opcodeMap.put(0xF118, 21);
    	opcodeMap.put(0xF005, 18);
    	opcodeMap.put(0xF00D, 12);
    	opcodeMap.put(0xF00F, 22);
    	opcodeMap.put(0xF011, 11);
    	opcodeMap.put(0xF000, 13);
    	opcodeMap.put(0xF119, 23);
    }
}
