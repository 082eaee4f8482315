package com.zenbelia.excelwriter;

import java.io.IOException;

 /**
  * Comment record: row, column, flags and rotation (2 bytes each), then length-prefixed text and
  * one format byte.
  */
 class CommentRecord extends BiffRecord {
   
   private int horizontalAlign = 0;
   private int verticalAlign = 0;
   private int flags = 0;
   private static int AUTO_SIZE_FLAG = 0x0001;
   private static int AUTO_SIZE_BIT = 0x0002;
   private static int FLAGS_MASK = 0xFFFC;
   private int rotation = 0;
   private String text = "";
   private short textFormat = 0;
   
   public CommentRecord(short type, int length, long posn) {
      super(type, length, posn);
   }

   protected int getBaseLength() {
      return 12;
   }
 
   protected void writeBody() throws IOException {
      super.stream.writeUnsignedShort(horizontalAlign);
      super.stream.writeUnsignedShort(verticalAlign);
      super.stream.writeUnsignedShort(flags);
      super.stream.writeUnsignedShort(rotation);
      // Empty or null text is written as two zero shorts and no format byte.
      if (text == null || text.length()==0) 
      {
         super.stream.writeUnsignedShort(0);
         super.stream.writeUnsignedShort(0);
      } 
      else {
         super.stream.writeUnsignedShort(text.length());
         writeString(text, false, true);
         super.stream.writeUnsignedByte(textFormat);
      }
   }
   
   protected void readBody() throws IOException {
      
      horizontalAlign = super.stream.readUnsignedShort();
      verticalAlign = super.stream.readUnsignedShort();
      flags = super.stream.readUnsignedShort();
      rotation = super.stream.readUnsignedShort();
      int len = super.stream.readUnsignedShort();
      if (len != 0) {
         text = readString(len);
      }
      textFormat = super.stream.readUnsignedByte();
   }
	
   public boolean isAutoSize() {
      // Auto-size uses bit 0x0002; AUTO_SIZE_FLAG (0x0001) is not used by these accessors.
      return BitUtils.testFlag(flags, AUTO_SIZE_BIT);
   }
   
   public void setAutoSize(boolean autoSize) {
      flags = BitUtils.setFlag(autoSize, flags, AUTO_SIZE_BIT);
   }

   public String getText() {
      return text;
   }
 
   public void setText(String text) {
      // Null becomes "", and the record length is recomputed from the new text.
      this.text = (text == null ? "" : text);
      super.setLength(getBaseLength() + getStringLength(this.text, true)); 
   }

   public int getVerticalAlign() {
      return verticalAlign;
   }
 
   public void setVerticalAlign(int verticalAlign) {
      this.verticalAlign = verticalAlign;
   }

   public int getRotation() {
      return rotation;
   }
   
   public void setRotation(int rotation) {
      this.rotation = rotation;
   }

   public int getHorizontalAlign() {
      return horizontalAlign;
   }
   
   public void setHorizontalAlign(int horizontalAlign) {
      this.horizontalAlign = horizontalAlign;
   }
}
