package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>This class is responsible for reading records from an
 * input stream.</p>
 *
 * <p>Random access relies on the reset method of the
 * input stream.</p>
 */
class RecordStreamReader {

	protected InputStream input;
	protected RecordFactory recordFactory = null;

	protected RecordHeader currentRecord;

	protected boolean bodyConsumed;
	/**
	 * Byte offset in the stream of the next unread byte. The header read methods add 4 for the
	 * header and the body read methods add the record length.
	 */
	protected long offset;

	/**
	 * Constructs a RecordReader object for reading the
	 * specified InputStream.
	 * @param input The InputStream to read.
	 * @param recordFactory A factory to use when creating objects for record types.
	 */
	public RecordStreamReader(InputStream input, RecordFactory recordFactory) {
		this.input = input;
		this.recordFactory = recordFactory;
		offset = 0;
		bodyConsumed = false;
		currentRecord = new RecordHeader();
	}

	public InputStream getInput() {
		return input;
	}

	/**
	 * returns true if there is more data in the stream.  Note
	 * that a value of 4 or more returned by input.available()
	 * is considered to mean more data is available.  If any
	 * exception is thrown then there is no more data.
	 */
	public boolean hasMoreData() {
		try {
			// Fewer than 4 bytes cannot hold a record header, so that case counts as no more data.
			if(input.available() < 4) {
				return false;
			}
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 *  read the specified amount of bytes from the input
	 */
	public int readBytes(byte b[], int off, int len) throws IOException {
		return input.read(b, off, len);
	}
	/**
	 * Read the specified number of bytes from the stream
	 * at the specified offset.  The stream must support
	 * random access, since this function does a reset on
	 * the input stream to implement random access.
	 */
	public int readBytesAt(long offset, byte b[], int off, int len) throws IOException {
		// Jumps by resetting to the mark and skipping forward, then returns to this.offset. This
		// needs a stream whose reset goes back to the start.
		input.reset();
		input.skip(offset);
		int readcount = input.read(b, off, len);

		input.reset();
		input.skip(this.offset);

		return readcount;
	}

	/**
	 * Read and return a record header from the stream, skipping
	 * any remaining bytes from the previous record, if that
	 * previous record was not fully read.
	 */
	public RecordHeader readRecordHeader() throws IOException {
		// Start by getting the record header

		byte hbuffer[] = new byte[4];
		// skip the remaining stream and read the next data header
		if(bodyConsumed == false && currentRecord.valid) {
			input.skip(currentRecord.getLength());
			offset += currentRecord.getLength();
		}
                int readcnt = input.read(hbuffer);
                if(readcnt < 4) {
                        String errstr = "Unable to read next data:\n";
                        errstr += "readcnt:     " + readcnt + "\n";
                        errstr += "mCurrOffset: " + offset + "\n";
                        throw new IOException(errstr);
                }

		// The header is told the offset at which it begins, before the 4 header bytes are counted.
		currentRecord.read(hbuffer, offset);

		this.offset += 4;
		bodyConsumed = false;

		return currentRecord;
	}
	
	/**
	 * Read and return a record header from the current position
	 * of the stream, without skipping any remaining bytes of the
	 * previous record.
	 */
	public RecordHeader rereadRecordHeader() throws IOException {
		// Start by getting the record header

		byte hbuffer[] = new byte[4];
		
              // Unlike readRecordHeader, this does not skip an unread body. The caller must
              // already be at a header boundary.
              int readcnt = input.read(hbuffer);

              if(readcnt < 4) {
                  throw new IOException("Unable to reread data.");
              }

		currentRecord.read(hbuffer, offset);

		this.offset += 4;
		bodyConsumed = false;

		return currentRecord;
	}

	/**
	 * Read the next complete record from the stream, and
	 * return it as a record created by the record factory.
	 * The 'parse' flag is passed on to the record factory.
	 */
	public BiffRecord readRecord(boolean parse) throws IOException {
		// Reads a new header only when the current body was consumed or no header is loaded yet.
		// Otherwise the pending header is reused.
		if(bodyConsumed || !currentRecord.valid) {
			this.readRecordHeader();
		}

		byte value[] = new byte[currentRecord.getLength()];
		input.read(value);

		bodyConsumed = true;

		BiffRecord record = null;
		record = recordFactory.createRecord(value, currentRecord, parse);

		offset += currentRecord.getLength();

		return record;
	}

	/**
	 * Read the next complete record from the stream with
	 * parsing enabled.
	 */
	public BiffRecord readRecordObject() throws IOException {
		return readRecord(true);
	}

	/**
	 * Reads the body of a record from the stream, potentially reading
	 * in the header first if necessary, and returns the raw bytes.
	 */
	public byte[] readRecordBody() throws IOException {
		if(bodyConsumed || !currentRecord.valid) {
			this.readRecordHeader();
		}

		byte value[] = new byte[currentRecord.getLength()];
		input.read(value);

		bodyConsumed = true;
		offset += currentRecord.getLength();

		return value;
	}


	/**
	 * Seek to a specified offset in the stream and read the
	 * record header found there.
	 */
	public void seekTo(long newoffset) throws IOException {
		byte hbuffer[] = new byte[4];

		input.reset();
		// The offset is cast to int before skipping, so offsets above the int range wrap.
		input.skip((int)newoffset);
		offset = newoffset;

                int readcnt = input.read(hbuffer);
                if(readcnt < 4) {
                        String errstr = "Unable to read after seeking next data:\n";
                        errstr += "readcnt:     " + readcnt + "\n";
                        errstr += "mCurrOffset: " + offset + "\n";
                        throw new IOException(errstr);
                }

		currentRecord.read(hbuffer, offset);
		this.offset += 4;
		bodyConsumed = false;
	}

	/**
	 * Skip over a given number of bytes in the stream
	 * and then read the next record header.
	 */
	public void skipBytes(int bytes) throws IOException {
		byte hbuffer[] = new byte[4];

		input.skip(bytes);
		// Unlike readRecordHeader, the offset is not advanced past these 4 header bytes.
		this.offset += bytes;

                int readcnt = input.read(hbuffer);
                if(readcnt < 4) {
                        String errstr = "Unable to read after skipping next data:\n";
                        errstr += "readcnt:     " + readcnt + "\n";
                        errstr += "mCurrOffset: " + offset + "\n";
                        throw new IOException(errstr);
                }

		currentRecord.read(hbuffer, offset);
		bodyConsumed = false;
	}


	/**
	 * Skip the given number of records, counting the remainder
	 * of the current record as one.
	 */
	public void skipRecords(int recs) throws IOException {
		// skip the remainder of the current record

		if(bodyConsumed == false) {
			input.skip(currentRecord.getLength());
			offset += currentRecord.getLength();
			recs--;	
		}

		// for each item to skip,  read in the header, skip to the next record
		byte hbuffer[] = new byte[2];
		int len, i;

		for(i = 0; i < recs && this.hasMoreData(); i++) {
			// Skips the 2-byte record type. The next 2 bytes hold a little-endian length, so bytes
			// 0x10 0x00 give 16.
			input.skip(2);
			int readcnt = input.read(hbuffer);

			len = ((0xff & hbuffer[1])<< 8 |
			  0xff & hbuffer[0]);
			input.skip(len);
			// Each skipped record adds its 4-byte header plus its body length.
			offset += 4 + len;
		}
		// The last header was consumed by hand, so the next read goes straight to a new header.
		bodyConsumed = true;	
	}	

	/**
	 * Gets the current raw record header.  This object
	 * will be overwritten when reading sequentially
	 * from the file.
	 */
	public RecordHeader getCurrentRecord() {
		return currentRecord;
	}

	/**
	 * Rewinds to the start of the file.
	 */
	public void rewind() throws IOException {
		offset = 0;
		input.reset();
		bodyConsumed = false;
		currentRecord.reset();
	}	

	 /**
	 * Looks for the first record of type opcode, skipping records
	 * nested between BOF and EOF records.
	 */
	public boolean findRecord(short opcode) throws IOException {
		return findRecord(opcode, (short)-1);
	}	
	
	/**
	 * Looks for a record of type opcode, starting at the current record.
	 *
	 * @param opcode The record type of the record that we are looking for.
	 * @param topOpcode A record type that ends the search when found
	 *                  outside of nested BOF/EOF blocks.
	 * @return true if a record of this type was found, false otherwise.
	 */
	public boolean findRecord(short opcode, short topOpcode) 	throws IOException {

		int bofCount = 0;
		short opcodeCur = (short)(0xffff & currentRecord.getRecordType());
		short opcodeTest = -1;
		if(opcodeCur == opcode) {
			return true;
		}

		if(opcodeCur == BOF_RECORD_ID) {
			// Starting on a BOF means the loop will count it again, so the counter starts at -1 to
			// end at 0.
			bofCount = -1;
		} else if (opcodeCur == EOF_RECORD_ID) {
			return false;
		}

		while (true) {

			RecordHeader header = (RecordHeader)currentRecord;
			opcodeTest = header.getRecordType();

			// Matches count only at the top nesting level. Inside BOF/EOF pairs, just the depth is
			// tracked.
			if (bofCount == 0) {
				if (opcodeTest == opcode) {
					return true;
				} else if (opcodeTest == BOF_RECORD_ID) {
					bofCount++;
				} else if (opcodeTest == topOpcode) {
					return false;
				} else if (opcodeTest == EOF_RECORD_ID) {
					String errstr = "Corrupted file: Unexpected [EOF] record" +
					" at:\n" +
					" mCurrOffset: " + this.offset + "\n";
					throw new IOException(errstr);
				}
			} else {
				if (opcodeTest == BOF_RECORD_ID) {
					bofCount++;
				}
				else if (opcodeTest == EOF_RECORD_ID) {
					bofCount--;
				}
			}

			if (opcodeTest == -1) {
				break;
			}

			if(!this.hasMoreData()) {
				return false;
			}

			readRecordHeader();
		}

		return false;
	}

	
	/**
	 * Move the current record to the given offset, rewinding
	 * first if the current record lies past it.
	 *
	 * @param offset the requested offset
	 * @return the given offset if the current record is already there,
	 *         otherwise the new stream offset
	 */
	public long advanceToOffset(long offset) throws IOException {

		if(getCurrentRecord().getStreamPosition() == offset) {
			return offset;
		}

		if(getCurrentRecord().getStreamPosition() > offset) {
			rewind();
		}

		// Reads header by header until the current record's stream position reaches the requested
		// offset. If no header sits exactly there, it stops on the first record past it.
		while(getCurrentRecord().getStreamPosition() < offset) {
			readRecordHeader();
		}

		return this.offset;
	}
	
	private final static short BOF_RECORD_ID = 0x809;
	private final static short EOF_RECORD_ID = 0x0A;	 
}
