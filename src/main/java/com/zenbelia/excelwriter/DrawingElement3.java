/*
 * Composite drawing element whose size, output and dump combine its children's results, visited in
 * getChildren order. Every child must be a DrawingElement3, and a node with no children has size 0
 * and writes nothing.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

class DrawingElement3 extends Element {
   public int getSize() throws IOException {
      int size = 0;
      Iterator it = getChildren().iterator();
      
      while(it.hasNext()) {
         DrawingElement3 el = (DrawingElement3)it.next();
         size += el.getSize();
      }
      
      return size;
   }
   
   public void write(DataBuffer buffer) throws IOException {
      Iterator it = getChildren().iterator();
      
      while(it.hasNext()) {
         DrawingElement3 el = (DrawingElement3)it.next();
         el.write(buffer);
      }
   }
   
   public void dump(XmlBuilder out) {
      String className = getClass().getName();
      // The element is named with the simple class name, so a subclass dumps under its own name.
      out.startElement(className.substring(className.lastIndexOf('.') + 1));
      Iterator it = getChildren().iterator();
      
      while(it.hasNext()) {
         DrawingElement3 el = (DrawingElement3)it.next();
         el.dump(out);
      }
      
      out.endElement();
   }
}
