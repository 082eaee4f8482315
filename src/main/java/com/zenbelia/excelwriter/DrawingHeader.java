/*
 * Eight-byte drawing record header: a 16-bit field that packs version and instance, a 16-bit
 * record type and a 32-bit size. It can be read from a byte array at an offset, built from its
 * parts, copied, written to a DataBuffer or dumped as XML.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

 class DrawingHeader {
    
   /**
    * Version sits in the low 4 bits and instance in bits 4 to 15; -1 marks a field that has not
    * been set.
    */
   private int verInst = -1;
   private int recordType = -1;
   private long size = -1;

   public final static int HEADER_SIZE = 8;

   /*
    * Constructors / Creators
    */
   
    
   public DrawingHeader(byte[] data, int posn) {      
      readFields(data, posn);
   }
    
   public DrawingHeader(int recordType, long length, int version, int instance) {
      setRecordType(recordType);
      setSize(length);
      setVersion(version);
      setInstance(instance);
   }
    
   private void readFields (byte[] data, int posn) {
      // Reads the packed field at posn, the type at posn+2 and the size at posn+4, which uses all
      // eight bytes from posn.
      verInst = ByteUtils.readUnsignedShort(data, posn);
      posn += 2;
      recordType = ByteUtils.readUnsignedShort(data, posn);
      posn += 2;
      size = ByteUtils.readUnsignedInt(data, posn);
   }
   
   public void write(DataBuffer out) throws IOException {
      out.writeUnsignedShort(verInst);
      out.writeUnsignedShort(recordType);
      out.writeUnsignedInt(size);
   }

   public DrawingHeader copy() {
      return new DrawingHeader(recordType, size, getVersion(), getInstance());
   }
   /*
    * Accessors / Mutators
    */
    
   public int getRecordType() {
      return recordType;
   }
   
   public void setRecordType(int r) {
      recordType = r;
   }
   
   public long getSize() {
      return size;
   }
   
   public void setSize(long s) {
      size = s;
   }
    
   public int getVersion() {
      return (verInst & 0x000F);
   }
    
   public void setVersion(int v) { 
      // Replaces the low 4 bits with v and keeps bits 4 to 15. Starting from the initial -1,
      // setVersion(2) gives 0xFFF2, and setInstance(1) then gives 0x0012.
      verInst = (verInst | 0x000F) & (v | 0xFFF0);
   }
    
   public int getInstance() {
      return (verInst & 0xFFF0) >>> 4;
   }
   
   public void setInstance(int i) {
      verInst = (verInst | 0xFFF0) & ((i << 4)| 0x000F);
   }
   
   public boolean isContainer() {
      // A version nibble of 0xF marks a container.
      return  ( (( getVersion() & 0xF ) == 0xF) );
   }
    
   public void dump(XmlBuilder sb) {
      sb.startElement("MsoDrawingHeader");
      sb.addAttribute("name", RecordNames.nameOf(recordType));
      sb.addAttribute("type", RecordStringUtils.toHex(recordType, 4));
      sb.addAttribute("size", String.valueOf(size));
      sb.addAttribute("verInst", RecordStringUtils.toHex(verInst, 4));
      sb.endElement();
   }
    
   public String toString() {
      XmlBuilder dumper = new XmlBuilder();
      dump(dumper);
      return dumper.toString();
   }
}
