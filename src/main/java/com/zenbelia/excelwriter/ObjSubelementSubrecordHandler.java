/*
 * Fits one ObjSubrecord into the DrawingElement3 tree as a container. size, write and dump all
 * delegate to the wrapped subrecord, and a null child gives size 0 and writes nothing.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ObjSubelementSubrecordHandler
  extends DrawingElement3{

  private ObjSubrecord child = null;

  public ObjSubelementSubrecordHandler(ObjSubrecord child){
    this.child = child;
  }

  public int                 getSize(){
    return child != null ? child.getTotalSize() : 0;
  }
  public void                write(DataBuffer output)
    throws IOException{
    if (child != null){
      child.write(output);
    }
  }
  public void                dump(XmlBuilder parent){
    parent.startElement("ObjSubelementSubrecordHandler");
    child.dump(parent);
    parent.endElement();
  }

  public ObjSubrecord getChild(){
    return child;
  }

  public boolean             isContainer(){
    return true;
  }
}
