/*
 * Comment shape that keeps a CommentRecord next to its shape record and uses it for the comment's
 * cell position, visibility and text. insertShape sets default shadow, fill, line and group
 * properties, a 96 by 56 size and a Tahoma 8 font. onRecord keeps the record's position in step as
 * rows and columns are added or deleted. When the comment's own row or column is deleted, onRecord
 * removes the comment through the sheet's comment manager. Methods that read the record need it
 * set, either found by shape id at construction or passed to setTextObject.
 */
package com.zenbelia.excelwriter;

class CommentShape extends ShapeElement {
   private CommentAdapter wrapper = null;
   private CommentRecord textObject = null;

   public CommentShape(DrawingManager sheet, ShapeRecord shapeNode) {
   	super(sheet, shapeNode);

      // The record is looked up only when the shape record has a text object; otherwise textObject
      // stays null until setTextObject is called.
      if(super.shapeRecord.getTextObject() != null) {
   	   initTextObject();
      }
   }
   
   private void initTextObject() {
      // Finds the note in the sheet stream's notes that matches this shape's id.
      textObject = sheet.getSheet().getStream().getNotes().findNoteByType(getShapeId());
   }
    


   protected void insertShape(ShapeType shapeType, int shapeIndex, CellAnchor anchor) {
      super.insertShape(shapeType, shapeIndex, anchor);
      PropertyTable options = super.shapeRecord.getClientAnchor();
      MsoOptBoolOption opt;
      
      // Each default goes through getOrCreateProperty, which creates the option when it is absent
      // before its bits or value are set.
      opt = (MsoOptBoolOption)options.getOrCreateProperty(MsoOptId.TEXT_BOOLEAN_OPTS);
      opt.setBit(3, true);

      opt = (MsoOptBoolOption)options.getOrCreateProperty(MsoOptId.SHADOW_BOOLEAN_OPTS);
      opt.setBit(1, true);
      opt.setBit(0, true);
      
      MsoOptArrayOption arrayOpt =
            (MsoOptArrayOption)options.getOrCreateProperty(MsoOptId.SHADOW_COLOR);
      arrayOpt.setValue(PaletteColor2.SYSTEM_BLACK.getIndex());
      arrayOpt.setColorFlag(true);

      arrayOpt =
            (MsoOptArrayOption)options.getOrCreateProperty(MsoOptId.FILL_BACK_COLOR);
      arrayOpt.setValue(PaletteColor2.PALETTE_65.getIndex());
      arrayOpt.setColorFlag(true);

      arrayOpt = (MsoOptArrayOption)options.getOrCreateProperty(MsoOptId.FILL_COLOR);
      arrayOpt.setValue(PaletteColor2.PALETTE_65.getIndex());
      arrayOpt.setColorFlag(true);

      opt = (MsoOptBoolOption)options.getOrCreateProperty(MsoOptId.GROUP_BOOLEAN_OPTS);
      opt.setBit(1, true);


      arrayOpt = (MsoOptArrayOption)options.getOrCreateProperty(MsoOptId.LINE_COLOR);
      arrayOpt.setColorFlag(true);
      arrayOpt.setValue(PaletteColor2.fromIndex(74).getIndex());
      
      // Size and empty text are set after the properties; the font comes from the text element
      // created at position 0.
      setHeight(56D);
      setWidth(96D);
      setText("");
      
      CellFont font = createTextElementAt(0, -1).getFont();
      font.setName("Tahoma");   
      font.setFontSize(8.0);
   }
    

   public void setTextObject(CommentRecord textObject) {
      this.textObject = textObject;        
   }

   public Object getShapeNode() {
      if (wrapper == null) {
         wrapper = new CommentAdapter(this);
      }
      return wrapper;
   }

   /**
    * Sets the visibility of the comment.
    */
   public void setVisible(boolean visible) {
      // Visibility is kept in the record's auto-size bit, and isVisible reads it back from the
      // record, not from the base shape.
      textObject.setAutoSize(visible);
      super.setVisible(visible);
   }

   public boolean isVisible()   
   {
      return textObject.isAutoSize();
   }

   public String getText2() {
      return textObject.getText();
   }
    
   public void setText2(String text) {
      textObject.setText(text);
   }


   public void onRecord(ModelChange event) {
      // Column events adjust verticalAlign and row events adjust horizontalAlign. On an insert the
      // base class runs first, and the index then shifts up when the insert is at or before it: a
      // comment at column 3 moves to 4 for an insert at 2 or 3, and stays at 3 for an insert at 4.
      if( event.getType() == ModelChange.ChangeType.COLUMN_ADDED ) {
         super.onRecord(event);
         int vert = textObject.getVerticalAlign();
         int newIdx = event.getNewIndex();
         if ( newIdx <= vert ) {
            textObject.setVerticalAlign(vert + 1);
         }
      }
      
      if( event.getType() == ModelChange.ChangeType.ROW_ADDED ) {
         super.onRecord(event);
         int hoz = textObject.getHorizontalAlign();
         int newIdx = event.getNewIndex();
         if ( newIdx <= hoz ) {
            textObject.setHorizontalAlign(hoz + 1);
         }
      }
      
      // A delete at the comment's own column removes the whole comment and skips the base update.
      // A delete before it shifts the column down by one (column 5 becomes 4 for a delete at 2). A
      // delete after it only runs the base update.
      if( event.getType() == ModelChange.ChangeType.COLUMN_DELETED ) {
         int vert = textObject.getVerticalAlign();
         int newIdx = event.getNewIndex();
         if ( newIdx == vert ) {
            sheet.getSheet().getCommentManager().removeComment(textObject.getHorizontalAlign(),textObject.getVerticalAlign());
         }
         else {
            super.onRecord(event);
            if ( newIdx < vert ) {
               textObject.setVerticalAlign(vert - 1);
            }
         }
      }
      
      if( event.getType() == ModelChange.ChangeType.ROW_DELETED ) {
         int hoz = textObject.getHorizontalAlign();
         int newIdx = event.getNewIndex();
         if ( newIdx == hoz ) {
            sheet.getSheet().getCommentManager().removeComment(textObject.getHorizontalAlign(),textObject.getVerticalAlign());
         }
         else {
            super.onRecord(event);
            if ( newIdx < hoz ) {
               textObject.setHorizontalAlign(hoz - 1);
            }
         }
      }

      // Resizes only pass through to the base class; event types not tested here are ignored.
      if( event.getType() == ModelChange.ChangeType.ROW_RESIZED ) {
         super.onRecord(event);
	   }

      if( event.getType() == ModelChange.ChangeType.COLUMN_RESIZED ) {
         super.onRecord(event);
      }
   }

   public CellModel getCellRecord() {
      // Passes horizontalAlign and then verticalAlign, the same pair that the row and column
      // events shift.
      return sheet.getSheet().getCell(textObject.getHorizontalAlign(),textObject.getVerticalAlign());
   }
}
