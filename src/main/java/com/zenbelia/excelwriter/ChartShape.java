/*
 * Wraps a chart shape record and builds its ChartFormatContext on demand from the chart stream
 * placeholder held in the shape's text object. getChart caches that context after the first call
 * and links it back to this shape. insertShape adds nothing to the base class, and getShapeNode
 * returns null.
 */
package com.zenbelia.excelwriter;

class ChartShape extends ShapeElement {
   private ChartFormatContext chart = null;

   public ChartShape(DrawingManager sheet, ShapeRecord shapeNode) {
      super(sheet, shapeNode);
   }


   /**
    * Class object used for the placeholder lookup, resolved by the first getChart call that needs
    * it and reused after that.
    */
   static Class chartStreamClass = null;

   protected void insertShape(ShapeType shapeType, int shapeIndex, CellAnchor anchor) {
      super.insertShape(shapeType, shapeIndex, anchor);
   }


   public Object getShapeNode() 
   {
      return null;
   }

   /**
    * Built lazily from the chart stream placeholder of the shape's text object; throws if there
    * is none.
    */
   public ChartFormatContext getChart() {
      if(chart == null) {
         ClientPlaceholderContainer txo = super.shapeRecord.getTextObject();
         // findChild compares exact runtime classes, so only a child whose class is exactly the
         // placeholder class is found.
         ElementChartsheetStream.Placeholder placeholder =
             (ElementChartsheetStream.Placeholder)txo
                 .findChild(chartStreamClass == null ? (chartStreamClass = classForName("com.zenbelia.excelwriter.ElementChartsheetStream$Placeholder"))
                     : chartStreamClass);
         if(placeholder == null) {
            throw new ExcelWriterException("No ChartStream available");
         }
         ElementChartsheetStream chartStream = placeholder.getStream();
         chart = new ChartFormatContext(chartStream, sheet.getSheet());
         chart.setDrawing(this);
      }
      return chart;
   }
   
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
    * message.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
