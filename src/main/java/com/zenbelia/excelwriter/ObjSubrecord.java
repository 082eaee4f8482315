/*
 * Base for object subrecords: a header plus a body that subclasses read, copy and write.
 * createSubrecord picks the class from the header's type. copy builds a duplicate of the same
 * class from a copied header, and the subclass's copyInto then fills in its fields.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

abstract class ObjSubrecord extends AbstractRecord {
   protected ObjHeader header = null;
   
   public ObjSubrecord(ObjHeader header) {
      this.header = header;
   }
    
   public int getType() {
      return header.getType();
   }
   
   public AbstractRecord copy() {
      return copyInto(createSubrecord(header.copy()));
   }
   
   public abstract ObjSubrecord copyInto(ObjSubrecord dup);
   
   public void write(DataBuffer out) throws IOException {
      header.write(out);
      writeBody(out);
   }
   
   protected abstract void writeBody (DataBuffer out) throws IOException;
   
   protected void updateLength(int offset) {
      // The header size becomes the body size plus offset; for an 18-byte CMO body and offset 0,
      // the size is 18.
      header.setSize(getDataSize() + offset);
   }

   public int getHeaderSize() {
      return 4;
   }
   
   public abstract void readBody(byte[] data, int posn);
   
   public static ObjSubrecord createSubrecord(ObjHeader header) {
      // Type 0x0000 gives ObjSubrecordEnd, 0x0015 gives ObjCmoSubrecord, and any other type falls
      // back to ObjSubrecordUnknown.
      switch(header.getType()) {

         case 0x0000: 
            return new ObjSubrecordEnd(header);
            
         case 0x0015:
            return new ObjCmoSubrecord(header);
	   
         default:
            return new ObjSubrecordUnknown(header);
      }
   }

}
