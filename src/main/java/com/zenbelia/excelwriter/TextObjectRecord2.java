package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * 
 * Excel text object (TXO) record.
 * 
 * <table>
 * <tr><td>Byte</td><td colspan=7>Bit</td></tr>
 * <tr><td></td><td>7</td><td>6</td><td>5</td><td>4</td><td>3</td><td>2</td><td>0</td></tr>
 * <tr><td>0 - 1</td><td colspan=7>grbit</td></tr>
 * <tr><td>2 - 3</td><td colspan=7>rotation</td></tr>
 * <tr><td>4 - 9</td><td colspan=7>Reserved</td></tr>
 * <tr><td>10 - 11</td><td colspan=7>cchText</td></tr>
 * <tr><td>12 - 13</td><td colspan=7>cbRuns</td></tr>
 * <tr><td>14 - 17</td><td colspan=7>Reserved</td></tr><table>
 * 
 *
 */
class TextObjectRecord2 extends BiffRecord {
	
	/*
	 * flags
	 */
	private int flags;
	/**
	 * Bit 1 and the reserved bits are never written by the setters, but they keep whatever value
	 * readData loaded.
	 */
	private static final int MASK_BIT_1 = 0x1;
	private static final int MASK_HORIZONTAL_ALIGN = 0xE;
	private static final int MASK_VERTICAL_ALIGN = 0x70;
	private static final int MASK_TEXT_DIRECTION = 0x180;
	private static final int MASK_LOCK_TEXT = 0x200; 
	private static final int MASK_RESERVED = 0xFC00;
	
	/*
	 *  horizontal align
	 */
	private CellAlignment horizontalAlign = CellAlignment.LEFT;	
	
	/*
	 * vertical align
	 */
	private VerticalAlignment verticalAlign = VerticalAlignment.TOP;
	
	
	/*
	 * rotation
	 */
	private TextOrientation rotation = TextOrientation.NONE;	
	
	/*
	 * reserved
	 */
    private byte[] reserved1 = new byte[6]; //Zero value
	
    /*
     * CchText : The number of characters in the text value of the record.
     */
    private int textLength = 0;
    
    /*
     * CbRuns: The length of the formatting runs buffer.
     */
    private int formatRunsLength = 0;

    /*
     * Reserved
     */
    private byte[] reserved2 = new byte[4]; //Zero value
	
	
	/**
	 * Constructional. Calls super.
	 * 
	 * @param sid
	 *            the specific record ID.
	 * @param len
	 *            the length of the data for this biff record.
	 * @param start
	 *            the streamPosition within the overall excel file that this
	 *            biff record leaves at.
	 */
	public TextObjectRecord2(short sid, int len, long start) {
		super(sid, len, start);
	}
	
	/**
	 * @see com.zenbelia.excelwriter.BiffRecord#defaultLength()
	 */
	protected int defaultLength() {
		// This is a constant, independent of the sid given to the constructor.
		return 0x12;
	}

	/**
	 * Writes the data to the byte array.
	 * 
	 * @throws IOException
	 *             if the write fails.
	 */
	protected void writeData() throws IOException {
		
		//GRBIT
		flags= (flags & (~MASK_HORIZONTAL_ALIGN)) | ((horizontalAlign.getValue() << 1)  & MASK_HORIZONTAL_ALIGN);
		// Only the alignment bit fields are rewritten from the enums. The lock bit and the others
		// are kept from flags; vertical align 2 sets bits 4 to 6 to 010.
		flags= (flags & (~MASK_VERTICAL_ALIGN)) | ((verticalAlign.getValue() << 4)  & MASK_VERTICAL_ALIGN);
		super.buffer.writeUnsignedShort(flags);

		//Rotation
		super.buffer.writeUnsignedShort(rotation.getValue());
		
		//Reserved1
		super.buffer.writeBytesRange(reserved1, 0, reserved1.length);
		
		//CchText (Text Length)
		super.buffer.writeUnsignedShort(textLength);
		
		//CbRuns
		super.buffer.writeUnsignedShort(formatRunsLength);
		
		//Reserved2 
		super.buffer.writeBytesRange(reserved2, 0, reserved2.length);
	}

	/**
	 * Reads this record immediately from the buffer.
	 * 
	 * @throws IOException
	 *             if the read failed.
	 */
	protected void readData() throws IOException {
		
		// GRBit
		flags = super.buffer.readUnsignedShort();
		
		// The alignment bit fields are shifted down to their codes here, the inverse of the shifts
		// in writeData.
		horizontalAlign = CellAlignment.fromValue((flags & MASK_HORIZONTAL_ALIGN) >>> 1); 
	    verticalAlign = VerticalAlignment.getByCode((flags & MASK_VERTICAL_ALIGN) >>> 4);
		
	    //rotation
		rotation = TextOrientation.getByCode(super.buffer.readUnsignedShort());
		
		//Reserved1
		super.buffer.readBytes(reserved1, 0, reserved1.length);
		
		//cchText
		textLength = super.buffer.readUnsignedShort();
		
		//CbRuns
		formatRunsLength = super.buffer.readUnsignedShort();
		
		//Reserved2 
		super.buffer.readBytes(reserved2, 0, reserved2.length);		
	}

	/**
	 * @return the horizontalAlign
	 */
	public CellAlignment getHorizontalAlign() {
		return horizontalAlign;
	}

	/**
	 * @param horizontalAlign the horizontalAlign to set
	 */
	public void setHorizontalAlign(CellAlignment horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}



	/**
	 * @return the verticalAlign
	 */
	public VerticalAlignment getVerticalAlign() {
		return verticalAlign;
	}

	/**
	 * @param verticalAlign the verticalAlign to set
	 */
	public void setVerticalAlign(VerticalAlignment verticalAlign) {
		this.verticalAlign = verticalAlign;
	}



	/**
	 * @return get isLockText
	 */
	public boolean isLockText() {
		// Lock text is read straight from flags, not from a separate field, so it survives a read
		// and write round trip.
		return BitUtils.testFlag(flags, MASK_LOCK_TEXT);
	}

	/**
	 * @param lockText the lockText to set
	 */
	public void setLockText(boolean lockText) {
		flags = BitUtils.setFlag(lockText, flags, MASK_LOCK_TEXT);
	}
	
	/**
	 * @return the formatRunsLength
	 */
	public int getFormatRunsLength() {
		return formatRunsLength;
	}

	/**
	 * @param formatRunsLength the formatRunsLength to set
	 */
	public void setFormatRunsLength(int formatRunsLength) {
		this.formatRunsLength = formatRunsLength;
	}


	
	/**
	 * @return the rotation
	 */
	public TextOrientation getRotation() {
		return rotation;
	}

	/**
	 * @param rotation the rotation to set
	 */
	public void setRotation(TextOrientation rotation) {
		this.rotation = rotation;
	}
	
	/**
	 * @return the textLength
	 */
	public int getTextLength() {
		return textLength;
	}

	/**
	 * @param textLength the textLength to set
	 */
	public void setTextLength(int textLength) {
		this.textLength = textLength;
	}	
	
	
	
	/**
	 * Appends to passed <code>XmlBuilder</code> a short Human Readable description 
	 * for this record.
	 * 
	 * @param dumper the XmlBuilder to append to
	 */
	public void dump(XmlBuilder dumper) {
		
	    dumper.startElement("RecordTXO");
	    dumper.addAttribute("Type", RecordHeader.typeName(getSid()));
	    dumper.addAttribute("Size", String.valueOf(getLength()));
	  		
        dumper.startElement("Grbit Fields");
        // The flags value is shown as 4 hex digits.
        dumper.addAttribute("value", RecordStringUtils.toHex(flags, 4));
                
	    dumper.addChild("HorizontalAlign", this.horizontalAlign.toString());
        dumper.addChild("VerticalAlign", this.verticalAlign.toString());
        dumper.addChild("LockText",  String.valueOf(this.isLockText()));
        dumper.endElement(); // "Grbit Fields"	    	 	   
	    	    	       
        dumper.addChild("Rotation", this.rotation.toString());
        dumper.addChild("TextLen", String.valueOf(this.textLength));
        dumper.addChild("FormatRunsLen", String.valueOf(this.formatRunsLength));

	    dumper.endElement(); // recordTXO
	}
	
	public String toString() {
		XmlBuilder dumper = new XmlBuilder();
		dump(dumper);
		return dumper.toString();
	}	
}
