/*
 * Keeps the body of a subrecord of unhandled type as raw bytes, so it is written back and dumped
 * as read. readBody copies exactly the header's size from offset, and getDataSize reports that
 * count.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ObjSubrecordUnknown
  extends ObjSubrecord{

  private byte[] data = null;

  public ObjSubrecordUnknown(ObjHeader header){
    super(header);
  }

  public void readBody(byte[] data, int offset){
    this.data = new byte[super.header.getSize()];
    System.arraycopy(data, offset, this.data, 0, this.data.length);
  }

  protected void writeBody(DataBuffer output)
    throws IOException{

    output.writeBytesRange(data, 0, data.length);
  }

  public ObjSubrecord copyInto(ObjSubrecord pSubrecord){
    // The target must be an ObjSubrecordUnknown or the cast throws. The bytes are cloned, so the
    // copy and the source do not share one array.
    ObjSubrecordUnknown diff = (ObjSubrecordUnknown) pSubrecord;
    diff.data = (byte[]) this.data.clone();
    return diff;
  }

  public int getDataSize(){
    return data.length;
  }

  public void dump(XmlBuilder parent){
    parent.startElement("ObjSubrecordUNKNOWN");
    super.header.dumpTo(parent);
    parent.addChild("mData", RecordStringUtils.toHexStringWithSeparator(data, " "));
    parent.endElement();
  }
}
