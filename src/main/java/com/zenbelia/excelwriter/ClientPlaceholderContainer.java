/*
 * Holds one drawing-record header and an ordered list of placeholder children. findChild looks up
 * a child by its exact class. getSize reports the header's size to the Dehydrator, and write sends
 * the header to the Dehydrator's stream for its version and then hands each child, in insertion
 * order, to addPlaceholder instead of writing it. dumpTo nests the header dump and each child's
 * dump inside one element.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class ClientPlaceholderContainer extends ElementGroup {
   protected EscherRecord header = null;
   /**
    * Raw list of DrawingElement2; getChildren returns this same list, so changes made through it
    * affect sizing, writing and dumping.
    */
   protected ArrayList children = new ArrayList();
   
   public ClientPlaceholderContainer(EscherRecord header) {
      this.header = header;
   }
   
   public void addPlaceholder(DrawingElement2 child) {
      children.add(child);
   }
   
   public ArrayList getChildren() {
      return children;
   }
   
   /**
    * Returns the first child whose class equals type exactly; an instance of a subclass does not
    * match, and null comes back when nothing matches.
    */
   public DrawingElement2 findChild(Class type) {
      for (Iterator it = children.iterator(); it.hasNext();) {
         DrawingElement2 m = (DrawingElement2)it.next();
         if(m.getClass().equals(type)) {
            return m;
         }
      }
      return null;
   }
    
   public boolean isContainer() {
      return true;
   }
   
   public int getSize(Dehydrator cx) {
      // Reports the header's total size under its version, then calls endContext once per child;
      // any exception from that loop is rethrown as ExcelWriterException.
      int length = header.getTotalSize();
      
      cx.addSize(header.getVersion(), length);
      
      try {
         for (Iterator it = children.iterator(); it.hasNext(); ) {
            cx.endContext();
            it.next();
         }
      } catch(Exception e) {
         throw new ExcelWriterException("Exception during calcSize:", e);
      }
      
      return length;
   }

   public void write(Dehydrator cx) throws IOException {

      // The Dehydrator picks the output stream by the header's version.
      DataBuffer out = cx.getStream(header.getVersion());
      
      header.write(out);
      
      Iterator it = children.iterator();
      while(it.hasNext()) {
         cx.addPlaceholder((DrawingElement2)it.next());
      }
   }
  
   public void dumpTo(XmlBuilder out) {
      out.startElement("MsoSubelementClientPlaceholder");
      header.dump(out);
      
      for(Iterator it = children.iterator(); it.hasNext(); ) {
         DrawingElement2 child = (DrawingElement2)it.next();
         child.dump(out);
      }
      out.endElement();   
   }

   public Iterator childIterator() {
      return children.iterator();
   }
}
