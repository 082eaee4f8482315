/*
 * Gives the subrecord an empty body: readBody and writeBody do nothing and getDataSize is 0.
 * copyInto hands back its target untouched, as there is no body state to carry over.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * End subrecord; it has no body, only the header is written.
 */
class ObjSubrecordEnd
  extends ObjSubrecord{

  public ObjSubrecordEnd(ObjHeader header){
    super(header);
  }

  public ObjSubrecord copyInto(ObjSubrecord pSubrecord){
    return pSubrecord;
  }

  protected void writeBody(DataBuffer output)
    throws IOException{
  }

  public void readBody(byte[] data, int offset){
  }

  public int getDataSize(){
    return 0;
  }

  public void dump(XmlBuilder parent){
    parent.startElement("ObjSubrecordEND");
    header.dumpTo(parent);
    parent.endElement();
  }
}
