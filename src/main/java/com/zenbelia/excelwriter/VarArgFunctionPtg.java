package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * See FunctionVar(0x22/0x42/0x62)
 */
class VarArgFunctionPtg extends FunctionPtg {

    /**
     * Variable-argument function token: byte 0 holds the argument count and bytes 1-2 the function
     * index.
     */
    private static final byte sid = 0x22;

    // The mainBuffer is used as follows:
    // byte 0: argument count in the low 7 bits
    // bytes 1-2: function index in the low 15 bits

    private static final byte MIN_BYTE_ID      = (byte) 0x7f;
  
    private static final byte MIN_SIGNED_BYTE  = (byte) 0x80;

    private static final short MAX_SHORT_ID     = (short) 0x7fff;
    private static final short MIN_SHORT_ID     = (short) 0x8000;
  

	/**
	 * Children are kept in a growable list, since the count comes from the caller rather than
	 * FunctionDef.
	 */
	private Vector children2 = new Vector();


    /**
     * Constructor for use when reading in
     */
    public VarArgFunctionPtg() {

    this(sid, 4);
  }

  protected VarArgFunctionPtg(byte sid, int length) {
    super(sid, length, 0);
  }
  
    public VarArgFunctionPtg(String funcName, Vector children) {

    this(lookupFunction(funcName), children);
  }

  public VarArgFunctionPtg(FunctionDef func, Vector children) {
    this();

    this.function = func;
    setFunctionIndex(this.function.getIndex());

	// The caller's vector is kept as is, so later changes to it change this token's children; null
	// (a call without arguments) leaves the list empty.
	if (children != null)
		this.children2=children;
    setArgCount(this.children2.size());

    
    // Fix valueClass for each child
    for(int i=0; i < getChildCount(); i++) {
      getChild(i).setValueClass(function.getArgType(i));
    }
    
    setArgCount(this.children2.size());

  }

  public int getFunctionIndex() {
    super.mainBuffer.rewind();
    // Simulating byte field skip
    super.mainBuffer.setPosition(1);
    int index = super.mainBuffer.readUnsignedShort();
    // Only the low 15 bits are the index; bit 15 is masked off.
    return MaskedUInt16.extractBits(index, MAX_SHORT_ID);
  }
  public void setFunctionIndex(int index) {
    super.mainBuffer.rewind();
    // Simulating byte field skip
    super.mainBuffer.setPosition(1);
    // Keep the bits outside the function index mask
    int oldffIdx = super.mainBuffer.readUnsignedShort();
    super.mainBuffer.rewind();
    super.mainBuffer.setPosition(1);

	super.mainBuffer.writeUnsignedShort(
      MaskedUInt16.insertBits(oldffIdx, MAX_SHORT_ID, index)
	);
  }

    public Token getChild(int i) {
	if(i >= 0 && i < (this.children2.size())) {
	  return (Token) this.children2.elementAt(i);
    }
	else {
      throw new ExcelWriterException("Trying to get children at an invalid "
				+ "index: 0 <= " + i 
				+ " < " + this.children2.size());
    }
  }
  
  

  public void setChild(int i, Token child) {
    if(i<0) {
      throw new ExcelWriterException("Trying to set children at an invalid"
				+ " index: 0 <= " + i);
    }
    else {
	// Any index at or past the end appends, so setChild(9, x) on two children adds a third.
	if (i >= this.children2.size())
	{
		this.children2.addElement(child);
      setArgCount(this.children2.size());
    }
	else {
		this.children2.setElementAt(child,i);
	}
    }
  }
      
  public int getChildCount() {
    return getArgCount();
  }
  
  public int getArgCount() {
    super.mainBuffer.rewind();
    int val = super.mainBuffer.readUnsignedByte();
    // Only the low 7 bits count, so at most 127 arguments.
    val = MaskedByte.maskBits(val, MIN_BYTE_ID);
    return val;
  }
  
  public void setArgCount(int val) {
    super.mainBuffer.rewind();
    byte oldVal = super.mainBuffer.readByte();
    super.mainBuffer.rewind();
    // The top bit of byte 0 is kept; counts above 127 lose their high bits.
    super.mainBuffer.writeUnsignedByte(
      (short) MaskedByte.mergeBits(oldVal, MIN_BYTE_ID, (byte)(val & 0xff))
    );
  }

  public void writeBuffers(DataBuffer buffer1, DataBuffer buffer2) {
    // The argument count is refreshed from the child list before writing, so appended children are
    // counted.
    setArgCount(getChildCount());
    super.writeBuffers(buffer1, buffer2);
  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("functionIndex", getFunctionIndex());
    xml.addAttribute("numArgs", getArgCount());
    getFunctionDef().writeTo(xml);
    for(int i=0; i < getChildCount(); i++) {
      getChild(i).writeXml(xml);
    }
    writeAttributes(xml);
    xml.endElement();
  }

}
