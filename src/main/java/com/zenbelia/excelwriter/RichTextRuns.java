package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Represents the formatting runs of a rich text cell.  Knows how to read and
 * write itself.
 *
 */
class RichTextRuns implements RunTable {

	/**
	 * runs maps character position to font index, ordered by the ComparatorFactory comparator.
	 */
	public static final int CONTINUE_LIMIT = 8099;

	/** The underlying text of the cell */
	private String text = "";
	/** The formatting runs associated with this cell */
	TreeMap runs = new TreeMap(ComparatorFactory.getInstance());
	/** used to determine if redundant entries must be cleared **/
	boolean normalized = true;

	/**
	 * Generates a new runs instance
	 */
	public RichTextRuns() {
		// A fresh instance has a single run, font index 1 at position 0.
		clearRuns();
	}
	
	/**
	 * Generates a RichTextRuns object using the passed in bytes.
	 *
	 * @param charCount The number of characters for the text field.
	 * @param textBytes The bytes representing the text of the cell.
	 * @param runsBytes The bytes to be read and converted to runs
	 * @throws java.io.IOException if the passed in bytes cannot be read.
	 */
	public RichTextRuns(int charCount, byte[] textBytes, byte[] runsBytes) throws IOException {
		text = XlsStrings.read(charCount, new DataBuffer(textBytes));

		// create a buffer that we can read from.
		DataBuffer buffer = new DataBuffer(runsBytes);
		
		// runs starts empty here, with no default run. Each run is 8 bytes: character index, font
		// index, then 4 skipped bytes. The final 8 bytes are never read, so 24 bytes yield two
		// runs.
		while(buffer.getPosition() < buffer.getUsed() - 8) {
			final int charIndex = buffer.readUnsignedShort();
			final int index = buffer.readUnsignedShort();

			// A duplicate character index keeps the later font index.
			runs.put(new Integer(charIndex), new Integer(index));
			buffer.setPosition(buffer.getPosition() + 4);
		}
	}

	/**
	 * Generates a RichTextRuns object using the passed in Vector of bytes.  
	 * A Vector is used to represent the passed in bytes as a cell may be
	 * spread across multiple records, if the cell is a rich text cell.
	 *
	 * @param textRecords The Vector representing the text of the cell.
	 * @param runRecords The Vector to be read and converted to runs
	 * @throws java.io.IOException if the passed in bytes cannot be read.
	 */
	public RichTextRuns(Vector textRecords, Vector runRecords) throws IOException {
		StringBuffer sb = new StringBuffer();
		Iterator i = textRecords.iterator();
		
		while (i.hasNext()) {
			RecordHandlerElement rhe = (RecordHandlerElement) i.next();
			ExtendedRawDataRecord rec = (ExtendedRawDataRecord) rhe.getRecord();
			byte[] bytes = rec.getData();
			// The first byte is a flag; 1 means two bytes per character. For example, 11 bytes
			// with flag 1 give 5 characters, and with flag 0 give 10.
			int charCount = bytes[0] == 1 ? (bytes.length - 1) / 2 : bytes.length - 1;
			DataBuffer buffer = new DataBuffer(bytes);
			sb.append(XlsStrings.read(charCount, buffer));
		}
		text = sb.toString();

		i = runRecords.iterator();
		
		while (i.hasNext()) {
			RecordHandlerElement rhe = (RecordHandlerElement) i.next();
			ExtendedRawDataRecord rec = (ExtendedRawDataRecord) rhe.getRecord();
			byte[] bytes = rec.getData();

			// create a buffer that we can read from.
			DataBuffer buffer = new DataBuffer(bytes);
			
			// The trailing 8 bytes of the last record are not read as runs.
			int runsEnd = (i.hasNext())?buffer.getUsed():buffer.getUsed() - 8;

			// Every record except the last is read to its end.
			while(buffer.getPosition() < runsEnd) {
				final int charIndex = buffer.readUnsignedShort();
				final int index = buffer.readUnsignedShort();

				runs.put(new Integer(charIndex), new Integer(index));
				buffer.setPosition(buffer.getPosition() + 4);
			}
		}
	}

	/**
	 * Retrieves the text of this cell.
	 *
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Sets the text for the rich text cell.  A null string is stored as
	 * an empty one.
	 *
	 * @param string The text to set.
	 */
	public void setText(String string) {
		if (string == null) {
			string = "";
		}
		text = string;
	}
	
	/**
	 * Determine how long the text of this cell will be when it is saved.
	 *
	 * @return byte length of text
	 */
	public int getByteLength() {
		return XlsStrings.byteLength(text, true, false);
	}
	
	public byte[] getTextBytes() {
		DataBuffer textBuffer = new DataBuffer(getByteLength() + 1);
		XlsStrings.write(text, textBuffer, false, true, false);
		return textBuffer.toByteArray();
	}

	/**
	 * Returns a byte representation of the runs/formatting runs for this rich
	 * text cell.
	 *
	 * @return an array of bytes.
	 * @throws java.io.IOException if the runs cannot be converted to bytes.
	 */
	public byte[] getRunsBytes() throws IOException {
		// Each run takes eight bytes: the character index, the font index
		// and four blank bytes.
		DataBuffer runsBuffer = new DataBuffer(getRunCount() * 8);
		
		Iterator i = runs.entrySet().iterator();
		Map.Entry entry = null;

		byte[] blank = { 0, 0, 0, 0 };
		
		while (i.hasNext()) {
			entry = (Map.Entry) i.next();
						
			// Written in map order; both values must fit in an unsigned 16-bit field.
			runsBuffer.writeUnsignedShort(((Integer) entry.getKey()).intValue());
			runsBuffer.writeUnsignedShort(((Integer) entry.getValue()).intValue());
			runsBuffer.writeBytes(blank);
		}

		return runsBuffer.toByteArray();
	}
		
	/**
	 * Gets reference to underlying runs 
	 *
	 * @return reference to underlying runs of this object
	 */
	public TreeMap getFormattingRuns() {
		// The caller may change the returned map, so the map is marked as not normalized.
		this.normalized = false;
		return runs;
	}

	/**
	 * Sets the underlying runs of this object
	 *
	 * @param runs reference to underlying runs of this object
	 */
	public void setFormattingRuns(TreeMap runs) {
		this.runs = runs;
		this.normalized = false;
	}
	
	/**
	 * Gets the number of runs in this rich text cell.
	 *
	 * @return the number of runs
	 */
	public int getRunCount() {
		return runs.size();
	}

	/**
	 * Clears the runs
	 */
	public void clearRuns() {
		runs.clear();
		// The default state is font 1 at position 0, and it counts as already normalized.
		runs.put(new Integer(0), new Integer(1));
		this.normalized = true;
	}
	
	/**
	 * Adds a run with font index 0 at the given position.
	 *
	 * @param position the position of the run
	 */
	public void setRunCount(int position) {
		// Overwrites any font already at that position with 0.
		runs.put(new Integer(position), new Integer(0));
	}
	
	/**
	 * Converts the run map to its canonical form, by removing redundant entries
	 * and runs past the end of the text, then ending it with a run at the
	 * text length.
	 */
	public void normalizeRuns() {

		if (normalized) {
			return;
		}

		
		TreeMap normalizedRuns = new TreeMap(ComparatorFactory.getInstance());
		int previousFontIndex = -1;
		Iterator i = runs.entrySet().iterator();
		Map.Entry entry = null;

		int textLength = this.text.length();
		
		while (i.hasNext()) {
			
			entry = (Map.Entry) i.next();
			// Relies on ascending key order: everything from the first run at or past the text end
			// is dropped.
			if ( ((Integer)entry.getKey()).intValue() >= textLength) {
				break;
			}
			int fontIndex = ((Integer) entry.getValue()).intValue();
			// A run using the same font as the previous one is dropped, so {0:1, 3:1, 5:2} becomes
			// {0:1, 5:2}.
			if (previousFontIndex != fontIndex) {
				normalizedRuns.put(entry.getKey(), entry.getValue());
				previousFontIndex = fontIndex;
			}
		}	
		runs = null;
		runs = normalizedRuns;
		// Ends the map with a font-0 run at the text length. Empty text normalizes to {0:0}.
		setRunCount(textLength);
		this.normalized = true;
	}
	
}
