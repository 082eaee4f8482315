/*
 * Object subrecord that holds the object's type, id, flag bits and 12 reserved bytes, read from or
 * written to an 18-byte body with a fixed layout. copyInto gives the duplicate its own copy of the
 * reserved bytes. dump lists the type, the id and the four flag tests. The reserved bytes are kept
 * and written back unchanged.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ObjCmoSubrecord extends ObjSubrecord {
   /**
    * Stays null until readBody or setObjType runs; writeBody needs it set.
    */
   private ObjectType objType = null;
   private int objId = -1;
   private int flags = 0;
   /**
    * The array length must stay 12 to match readBody, writeBody and getDataSize.
    */
   private byte[] reserved = new byte[12];
   
   /**
    * The whole 16-bit flags value, including bits that have no accessor, passes through read, copy
    * and write unchanged.
    */
   private static final int lockedFlag = 0x0001;
   private static final int reservedMask = 0x000e;
   private static final int printableFlag = 0x0010;
   private static final int reservedMask2 = 0x1fe0;
   private static final int autoFillFlag = 0x2000;
   private static final int autoLineFlag = 0x4000;
   private static final int highFlag = 0x8000;
   

   public ObjCmoSubrecord(ObjHeader header) {
      super(header);
   }
   
   public void readBody(byte[] data, int posn) {
      // Layout from posn: type at +0, id at +2, flags at +4 and 12 reserved bytes at +6, 18 bytes
      // in all.
      objType = ObjectType.fromId(ByteUtils.readUnsignedShort(data, posn));
      objId = ByteUtils.readUnsignedShort(data, posn + 2);
      flags  = ByteUtils.readUnsignedShort(data, posn + 4);
      System.arraycopy(data, posn + 6, reserved, 0, 12);
   }
   
   public ObjSubrecord copyInto(ObjSubrecord dup) {
      // ObjSubrecord.copy calls this with a subrecord created from a copy of the header; a target
      // of any other class fails the cast.
      ObjCmoSubrecord theDup = (ObjCmoSubrecord)dup;
      theDup.flags = flags;
      
      theDup.setObjType( getObjType());
      theDup.setObjId( getObjId());
      // Cloning keeps the copy's reserved bytes independent of this record's.
      theDup.reserved = (byte[])reserved.clone();
      return theDup;
   }
   
   public void writeBody(DataBuffer out) throws IOException {
      out.writeUnsignedShort(objType.getTypeId());
      out.writeUnsignedShort(objId);
      out.writeUnsignedShort(flags);
      out.writeBytesRange(reserved, 0, 12);
   }
   
   public int getDataSize() {
      return 18;
   }


   public ObjectType getObjType() {
      return objType;
   }
   
   public void setObjType(ObjectType objectType) {
      objType = objectType;
   }
   
   public int getObjId() {
      return objId;
   }
   
   public void setObjId(int v) {
      objId = v;
   }
   
   public boolean isLocked() {
      return BitUtils.testFlag(flags, lockedFlag);
   }

   public void setLocked(boolean enable) {
      flags = BitUtils.setFlag(enable, flags, lockedFlag);
   }

   public boolean isPrintable() {
      return BitUtils.testFlag(flags, printableFlag);
   }

   public void setPrintable(boolean enable) {
      flags = BitUtils.setFlag(enable, flags, printableFlag);
   }

   public boolean isAutoFill() {
      return BitUtils.testFlag(flags, autoFillFlag);
   }

   public void setAutoFill(boolean enable) {
      flags = BitUtils.setFlag(enable, flags, autoFillFlag);
   }

   public boolean isAutoLine() {
      return BitUtils.testFlag(flags, autoLineFlag);
   }

   public void setAutoLine(boolean enable) {
      flags = BitUtils.setFlag(enable, flags, autoLineFlag);
   }
   
   public void dump(XmlBuilder out) {
      out.startElement("ObjSubrecordCMO");
      header.dumpTo(out);
      // String.valueOf uses ObjectType.toString, so this prints something like "Comment:25", or
      // "null" when no type is set.
      out.addChild("mObjType", String.valueOf(objType));
      out.addChild("mObjId", String.valueOf(objId));
      out.addChild("Locked", String.valueOf(isLocked()));
      out.addChild("Printable", String.valueOf(isPrintable()));
      out.addChild("AutoFill", String.valueOf(isAutoFill()));
      out.addChild("AutoLine", String.valueOf(isAutoLine()));
      out.addChild("ReservedData", RecordStringUtils.toHexStringWithSeparator(reserved, " "));
      
      out.endElement();
   }
}
