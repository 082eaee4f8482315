/*
 * Picture shape linked to a stored image entry, whose index it keeps in the shape's BLIP_PIB
 * property, stored one greater than the index. getPictureBytes loads the entry by that index on
 * first use and returns a copy of its bytes.
 */
package com.zenbelia.excelwriter;

class PictureShape extends ShapeElement {
   private PictureWrapper pictureWrapper =  null;
   private BlipStoreEntry2 pictureData = null;

   public PictureShape(DrawingManager sheet, ShapeRecord shapeNode) {
      super(sheet, shapeNode);
   }


   protected void insertShape(ShapeType shapeType, int shapeIndex, CellAnchor anchor) {
      super.insertShape(shapeType, shapeIndex, anchor);
   }

   public Object getShapeNode() {
      if (pictureWrapper == null) {
         pictureWrapper = new PictureWrapper(this);
      }
      return pictureWrapper;
   }

   public byte[] getPictureBytes() {
      if (pictureData == null) {
         // Looked up by the index held in BLIP_PIB when no entry was set through setPictureData.
         pictureData = sheet.getBlip(getZOrder());
      }
      byte[] realBits = pictureData.getData();
      byte[] answer = new byte[realBits.length];
      // Returning a copy keeps callers from changing the stored image through the returned array.
      System.arraycopy(realBits, 0, answer, 0, answer.length);
      return answer;
   }

   public void setPictureData(BlipStoreEntry2 pictureData) {
      this.pictureData = pictureData;
      int id = pictureData.getIndex();
      setZOrder(id);
   }

   public void setZOrder(int order) {
      MsoOptEntry entry =
          super.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.BLIP_PIB);
      entry.setBlipFlag(true);
      // Stored one above the index: index 0 is written as 1, and getZOrder subtracts the 1 again.
      entry.setValue(order + 1);
   }

   public int getZOrder() {
      MsoOptEntry entry =
          super.shapeRecord.getClientAnchor().getOrCreateProperty(MsoOptId.BLIP_PIB);
      return (int)entry.getValue() - 1;
   }
}
