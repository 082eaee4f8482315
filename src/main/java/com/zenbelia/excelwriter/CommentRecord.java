/*
 * Holds a cell comment's two position fields, flags, rotation and text, and reads or writes them
 * as a record body through the inherited buffer. The body is four unsigned shorts, then a text
 * length, then the text and a format byte when there is text. setText keeps the record length in
 * step with the text.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

 class CommentRecord extends BiffRecord {
   
   private int horizontalAlign = 0;
   private int verticalAlign = 0;
   /**
    * Of the flag bits, only 0x0002 is read or written here, through isAutoSize and setAutoSize.
    */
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

   protected int defaultLength() {
      // Fixed part of the length; setText adds the encoded string size to it.
      return 12;
   }
 
   protected void writeData() throws IOException {
      super.buffer.writeUnsignedShort(horizontalAlign);
      super.buffer.writeUnsignedShort(verticalAlign);
      super.buffer.writeUnsignedShort(flags);
      super.buffer.writeUnsignedShort(rotation);
      // Null or empty text writes two zero shorts in place of the length, the string and the
      // format byte.
      if (text == null || text.length()==0) 
      {
         super.buffer.writeUnsignedShort(0);
         super.buffer.writeUnsignedShort(0);
      } 
      else {
         super.buffer.writeUnsignedShort(text.length());
         writeString(text, false, true);
         super.buffer.writeUnsignedByte(textFormat);
      }
   }
   
   protected void readData() throws IOException {
      
      horizontalAlign = super.buffer.readUnsignedShort();
      verticalAlign = super.buffer.readUnsignedShort();
      flags = super.buffer.readUnsignedShort();
      rotation = super.buffer.readUnsignedShort();
      int len = super.buffer.readUnsignedShort();
      // A zero length leaves text as it was, which is the empty string on a new record.
      if (len != 0) {
         text = readString(len);
      }
      textFormat = super.buffer.readUnsignedByte();
   }
	
   public boolean isAutoSize() {
      return BitUtils.testFlag(flags, AUTO_SIZE_BIT);
   }
   
   public void setAutoSize(boolean autoSize) {
      flags = BitUtils.setFlag(autoSize, flags, AUTO_SIZE_BIT);
   }

   public String getText() {
      return text;
   }
 
   public void setText(String text) {
      // Null becomes the empty string, so text stays non-null through this setter; setting "abc"
      // makes the length 12 plus stringSize of "abc".
      this.text = (text == null ? "" : text);
      super.setLength(defaultLength() + stringSize(this.text, true)); 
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
