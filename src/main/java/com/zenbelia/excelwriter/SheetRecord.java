package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 *  Record holding two 16-bit values; supports reading only.
 */
class SheetRecord extends BiffRecord {
	
	private short w1;
	private short w2;				
	/**
	 *  The one public constructor.
	 */
	public SheetRecord(short t, int size, long offset) {
		super(t, size, offset);
	}
	
	/** Size of the data portion of the record, for BiffBlock interface. */
	protected int defaultLength() {
		// Writing is unsupported: this method and writeData both throw.
		throw new RuntimeException("Not implemented");
	}
	
	/** Writes the data portion of the record, for BiffBlock interface. */
	protected void writeData() throws IOException {
		throw new RuntimeException("Not implemented");
	}
	
    /** Reads the data portion of the record. */
	protected void readData() throws IOException {
		// Reads two words in order, the first into w1. The cast keeps only the low 16 bits, so
		// values of 0x8000 and above read as negative.
		w1 = (short)buffer.readUnsignedShort();
		w2 = (short)buffer.readUnsignedShort();
	}

	public static void addFormats(String [] keys) {
	}

}
