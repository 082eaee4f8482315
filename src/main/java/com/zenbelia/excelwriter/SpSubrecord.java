/*
 * Shape subrecord whose body is a 32-bit shape id and a 32-bit flag word, with the shape type kept
 * in its header's instance bits. The constructor sets the header version to 2. parse and
 * writeContent use the same 8-byte layout, and copyInto copies id and flags into a record the
 * caller supplies. Each flag constant is a single bit tested or set through BitUtils, and dump
 * prints the id, the type and every flag.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class SpSubrecord extends EscherRecord {

   /**
    * Stays -1 until parse or setShapeId assigns an id.
    */
   private long shapeId = -1;
   /**
    * Holds the low 32 bits read by parse; each constant below names one bit of it.
    */
   private int flags = 0;
   
   /**
    * Bits 0 to 11 each have one constant; bits above 11 have no accessor, but parse and copyInto
    * still carry them in flags.
    */
   public final static int groupFlag              = 0x0001;
   public final static int childFlag              = 0x0002;
   public final static int patriarchFlag          = 0x0004;
   public final static int deletedFlag            = 0x0008;
   public final static int oleFlag                = 0x0010;
   public final static int masterFlag             = 0x0020;
   public final static int flippedHorizontalFlag  = 0x0040;
   public final static int flippedVerticalFlag    = 0x0080;
   public final static int connectorFlag          = 0x0100;
   public final static int anchorFlag             = 0x0200;
   public final static int backgroundFlag         = 0x0400;
   public final static int shapeTypeFlag          = 0x0800;
       
   public SpSubrecord(DrawingHeader header) {
      super(header);
      // Every instance starts at version 2 whatever the passed header held, and the instance bits
      // 4 to 15 are left as they were.
      super.header.setVersion(2);
   }
   
   protected EscherRecord copyInto(EscherRecord escherRecord) {
      // The target must already be an SpSubrecord; only id and flags are copied here.
      SpSubrecord sub = (SpSubrecord) escherRecord;
      sub.shapeId = shapeId;
      sub.flags = flags;
      return sub;
   }

   protected void writeContent(DataBuffer out) throws IOException {
      out.writeUnsignedInt(shapeId);
      // flags is widened to long for the 32-bit write, mirroring the 32-bit read in parse.
      out.writeUnsignedInt((long)flags);
   }
   
   public void parse(byte[] data, int posn) {
      shapeId = ByteUtils.readUnsignedInt(data, posn);
      // The unsigned 32-bit value is narrowed to int, which keeps its low 32 bits.
      flags = (int)ByteUtils.readUnsignedInt(data, posn + 4);
   }
   
   public int getDataSize() {
      // 4 bytes of id plus 4 bytes of flags, matching writeContent.
      return 8;
   }
   
   public boolean isGroupShape() {
      return BitUtils.testFlag(flags, groupFlag);
   }

   public void setGroupShape(boolean isGroup) {
      flags = BitUtils.setFlag(isGroup, flags, groupFlag);
   }
   
   public boolean isChildShape() {
      return BitUtils.testFlag(flags, childFlag);
   }
   
   public void setChildShape(boolean isChild) {   
      flags = BitUtils.setFlag(isChild, flags, childFlag);
   }
   
   public boolean isPatriarchShape() {
      return BitUtils.testFlag(flags, patriarchFlag);     
   }

   public void setPatriarchShape(boolean a) {
      flags = BitUtils.setFlag(a, flags, patriarchFlag);
   }
   
   public boolean isDeletedShape() {
      return BitUtils.testFlag(flags, deletedFlag);
   }
   
   public void setDeletedShape(boolean set) {
      flags = BitUtils.setFlag(set, flags, deletedFlag);
   }
   
   public boolean isOleObject() {
      return BitUtils.testFlag(flags, oleFlag);
   }

   public void setOleObject(boolean a) {
      flags = BitUtils.setFlag(a, flags, oleFlag);
   }
   
    
   public boolean hasMasterProperty() {
      return BitUtils.testFlag(flags, masterFlag);
   }

   public void setMasterProperty(boolean a) {
      flags = BitUtils.setFlag(a, flags, masterFlag);
   }
  
 
   public boolean isConnectorShape() {
      return BitUtils.testFlag(flags, connectorFlag);
   }

   public void setConnectorShape(boolean a) {
      flags = BitUtils.setFlag(a, flags, connectorFlag);
   }
    
   
   /**
    * hasAnchor and setAnchor only test and set bit 0x0200; they hold no anchor data.
    */
   public boolean hasAnchor() {
      return BitUtils.testFlag(flags, anchorFlag);
   }

   public void setAnchor(boolean a) {
      flags = BitUtils.setFlag(a, flags, anchorFlag);
   }
    
   
   public boolean isBackgroundShape() {
      return BitUtils.testFlag(flags, backgroundFlag);
   }

   public void setBackgroundShape(boolean a) {
      flags = BitUtils.setFlag(a, flags, backgroundFlag);
   }

   public boolean isFlippedHorizontal() {
      return BitUtils.testFlag(flags, flippedHorizontalFlag);
   }
      
   public void setFlippedHorizontal(boolean a) {
      flags = BitUtils.setFlag(a, flags, flippedHorizontalFlag);
   }
 
   public boolean isFlippedVertical() {
      return BitUtils.testFlag(flags, flippedVerticalFlag);
   }
   
   public void setFlippedVertical(boolean a) {
      flags = BitUtils.setFlag(a, flags, flippedVerticalFlag);
   }
   
   public boolean hasShapeTypeProperty() {
      return BitUtils.testFlag(flags, shapeTypeFlag);
   }
   
   public void setShapeTypeProperty(boolean a) {
      flags = BitUtils.setFlag(a, flags, shapeTypeFlag);
   }

   public int getShapeType() {
      // The shape type is the header's instance, bits 4 to 15 of verInst. With version 2,
      // setShapeType(75) leaves verInst at 0x04B2 and getShapeType returns 75; only the low 12
      // bits of a value set this way are read back.
      return super.header.getInstance();
   }

   public void setShapeType(int shapeType) {
      super.header.setInstance(shapeType);
   }
    
   public long getShapeId() {
      return shapeId;
   }
   
   public void setShapeId(long id) {
      shapeId = id;
   }
   
   public void dump(XmlBuilder out) {
      out.startElement("MsoSubrecordSP");
      header.dump(out);
      out.addChild("mShapeId", String.valueOf(shapeId));
      out.addChild("ShapeType", getShapeType());
      out.addChild("isGroupShape", String.valueOf(isGroupShape()));
      out.addChild("isChildShape", String.valueOf(isChildShape()));
      out.addChild("isPatriarchShape", String.valueOf(isPatriarchShape()));
      out.addChild("isDeletedShape", String.valueOf(isDeletedShape()));
      out.addChild("isOleObject", String.valueOf(isOleObject()));
      out.addChild("hasMasterProperty", String.valueOf(hasMasterProperty()));
      out.addChild("isFlippedHorizontal", isFlippedHorizontal());
      out.addChild("isFlippedVertical", isFlippedVertical());
      out.addChild("isConnectorShape", String.valueOf(isConnectorShape()));
      out.addChild("hasAnchor", String.valueOf(hasAnchor()));
      out.addChild("isBackgroundShape", String.valueOf(isBackgroundShape()));
      out.addChild("hasShapeTypeProperty", String.valueOf(hasShapeTypeProperty()));
      out.endElement();
   }

}
