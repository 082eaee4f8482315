/*
 * Holds one shape property as a 6-byte header (a 2-byte options word and a 4-byte value), plus an
 * optional byte block for complex entries. read parses only the header and picks a subclass
 * through createOfType. readComplex is called later with the offset of the complex data area and
 * returns the offset past this entry's block, so entries must be passed to it in the same order as
 * their headers. writeHeader and writeComplex mirror that split on output, and size counts both
 * parts.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class MsoOptEntry {

  public final static int HEADER_SIZE = 6;

  /**
   * The options word splits into a 14-bit instance, which is the property id, with bit 14 as the
   * blip flag and bit 15 as the complex flag.
   */
  private final static int INSTANCE_MASK = 0x3FFF;
  private final static int BLIP_FLAG     = 0x4000;
  private final static int COMPLEX_FLAG  = 0x8000;

  protected int    options = 0x0;
  protected MsoOptId type = null;
  protected long   value  = 0;
  protected byte[] data   = null;

  protected MsoOptEntry(int options, MsoOptId type){
    this.options = options;
    this.type = type;
  }

  protected void readValue(byte[] data, int offset){
    value = ByteUtils.readUnsignedInt(data, offset);
  }

  /**
   * For complex entries, value is the block length: the block is copied out and offset moves past
   * it. For GEO_PVERTICES with a nonzero value, the length is rebuilt from the element count at
   * offset times the element size at offset+4, plus 6. For example, a count of 3 with size 0xFFF0,
   * which is taken as 4, gives 3*4+6 = 18.
   */
  protected int readComplex(byte[] data, int offset){
    if (isComplex()){
      if (type == MsoOptId.GEO_PVERTICES && value > 0){
        int vertSize = ByteUtils.readUnsignedShort(data, offset + 4);
        if (vertSize == 0xFFF0){ vertSize = 4; }
        value = (ByteUtils.readUnsignedShort(data, offset) * vertSize) + 6;
      }
      this.data = new byte[(int)value];
      System.arraycopy(data, offset, this.data, 0, (int)value);
      offset += (int)value;
    }
    return offset;
  }

  protected void writeHeader(DataBuffer output)
    throws IOException{
    output.writeUnsignedShort(this.options);
    output.writeUnsignedInt(this.value);
  }

  protected void writeComplex(DataBuffer output)
    throws IOException{

    if (isComplex()){
      output.writeBytesRange(data, 0, data.length);
    }
  }

  protected MsoOptEntry copy(){
    MsoOptEntry copy = createOfType(this.options, this.type);
    copy.value = this.value;
    if (isComplex()){
      copy.data = new byte[this.data.length];
      System.arraycopy(this.data, 0, copy.data, 0, this.data.length);
    }
    return copy;
  }

  public MsoOptId getType(){ return type; }

  public int     getInstance(){ return options & INSTANCE_MASK; }

  public boolean isBlipFlag(){
    return BitUtils.testFlag(options, BLIP_FLAG);
  }

  public void setBlipFlag(boolean set){
    options = BitUtils.setFlag(set, options, BLIP_FLAG);
  }

  public boolean isComplex(){
    return BitUtils.testFlag(options, COMPLEX_FLAG);
  }

  public void setComplex(boolean set){
    options = BitUtils.setFlag(set, options, COMPLEX_FLAG);
  }

  public byte[] getData(){ return data; }
  public void   setData(byte[] data){ this.data = data; }
  public long   getValue(){ return value; }
  public void   setValue(long value){ this.value = value; }

  public int    size(){
    int size = HEADER_SIZE;
    if (isComplex()){
      size += data.length;
    }
    return size;
  }

  public void dumpTo(XmlBuilder parent){
    parent.startElement("MsoOptEntry");
    parent.addAttribute("id", type);
    parent.addChild("blipIdFlag", isBlipFlag());
    parent.addChild("complexFlag", isComplex());
    parent.addChild("value", value);
    if (data != null){
      parent.addChild("valueData", RecordStringUtils.toHexStringWithSeparator(data, " "));
    }
    parent.endElement();
  }

  public String toString(){
    XmlBuilder xb = new XmlBuilder();
    dumpTo(xb);
    return xb.toString();
  }

  /**
   * Options start as the bare id, and every listed id fits within INSTANCE_MASK, so both flags
   * begin clear. Complex is then set only for typed ids.
   */
  public static MsoOptEntry create(MsoOptId type){
    MsoOptEntry entry = createOfType(type.getId(), type);
    if (type == MsoOptId.BLIP_PIB){
      entry.setBlipFlag(true);
    }

    entry.setComplex(type.isTyped());
    return entry;
  }

  private static MsoOptEntry createOfType(int options, MsoOptId pType){
    MsoOptEntry entry = null;
    switch(pType.getFlags()){
      case MsoOptId.FLAG_NONE:
        entry = new MsoOptEntry(options, pType);
        break;
      case MsoOptId.FLAG_BOOL_TRUE:
        entry = new MsoOptStringOption(options, pType, true);
        break;
      case MsoOptId.FLAG_BOOL_FALSE:
        entry = new MsoOptStringOption(options, pType, false);
        break;
      case MsoOptId.FLAG_FIXED:
        entry = new MsoOptNumberOption(options, pType);
        break;
      case MsoOptId.FLAG_RECORD:
        entry = new MsoOptBoolOption(options, pType);
        break;
      case MsoOptId.FLAG_COLOR:
        entry = new MsoOptArrayOption(options, pType);
        break;
      default:
        entry = new MsoOptEntry(options, pType);
        break;
    }
    return entry;
  }

  /**
   * Reads only the header, taking value from offset+2. The new offset is not returned, so the
   * caller must step over HEADER_SIZE bytes itself.
   */
  public static MsoOptEntry read(byte[] data, int offset){
    int options = ByteUtils.readUnsignedShort(data, offset);
    MsoOptId type = MsoOptId.forId(options & INSTANCE_MASK);
    offset += 2;
    MsoOptEntry entry = createOfType(options, type);
    entry.readValue(data, offset);
    return entry;
  }
}
