package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * The 4-byte subrecord header: a 2-byte type, then a 2-byte size.
 */
class ObjHeader {

  private int type = -1;
  private int size = -1;

  public static final int SIZE = 4;

  public ObjHeader(byte[] data, int offset){
    parse(data, offset);
  }

  public ObjHeader(int type, int size){
    this.type = type;
    this.size = size;
  }

  private void parse(byte[] data, int offset){
    type = ByteUtils.readUnsignedShort(data, offset);
    size = ByteUtils.readUnsignedShort(data, offset + 2);

    // The end subrecord (type 19) takes the rest of the data as its size.
    //  Zero bytes near the end are taken as a sign of trailing padding,
    //  which is then left out of the size.

    if (type == 19){
      // Checks bytes near the end of the whole array, not relative to offset. Example: 30 bytes
      // with the header at 22 give size 4, or 0 when bytes 26 and 28 are zero. The array needs at
      // least 4 bytes.
      if (data[data.length - 4] == (byte)0 && data[data.length - 2] == (byte)0){
        size = data.length - offset - ObjHeader.SIZE - 4;
      } else {
        size = data.length - offset - ObjHeader.SIZE;
      }
    }
  }

  public void write(DataBuffer output)
    throws IOException{

    output.writeUnsignedShort(type);
    output.writeUnsignedShort(size);

  }

  public ObjHeader copy(){
    return new ObjHeader(type, size);
  }

  public int getType(){
    return type;
  }

  public int getSize(){
    return size;
  }

  public void setSize(int size){
    this.size = size;
  }

  public void dumpTo(XmlBuilder parent){
    parent.startElement("ObjHeader");
    parent.addAttribute("name", ObjTypeNames.getName(type));
    parent.addAttribute("type", String.valueOf(type));
    parent.addAttribute("size", String.valueOf(size));
    parent.endElement();
  }

  public String toString(){
    XmlBuilder xb = new XmlBuilder();
    dumpTo(xb);
    return xb.toString();
  }
}
