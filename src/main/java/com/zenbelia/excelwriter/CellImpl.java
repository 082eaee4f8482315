package com.zenbelia.excelwriter;

/**
 * <p>Facade instance of a Excel cell object.</p>
 */
class CellImpl implements Cell
{
   /**
    * Wrapped model; every accessor and setter forwards to it.
    */
   protected CellModel cell;

   /**
    * <p>Creates a new instance of the <b>CellImpl</b> object.</p>
    */
   public CellImpl(CellModel cell)
   {
      this.cell = cell;
   }

   /**
    * <p>Returns the internal implementation object.</p>
    */
   public CellModel getCell()
   {
      return cell;
   }

   /**
    * <p>Returns the comment object attached to the cell.</p>
    */
   public Comment getComment()
   {
      // The chained result is cast to Comment, so the shape node of the annotation must implement
      // Comment.
      return (Comment)cell.getAnnotation().getShapeNode();
   }

   /**
    * <p>Returns whether or not this cell has a comment attached to it.</p>
    */
   public boolean getHasComment()
   {
      return cell.isCellPresent();
   }


   /**
    * <p>Returns the column index of the cell.</p>
    *
    * @return The column index of the cell.
    */
   public int getColumnNumber()
   {
      return cell.getColumn();
   }

   /**
    * <p>Returns the row index of the cell.</p>
    *
    * @return The row index of the cell.
    */
   public int getRowNumber()
   {
      return cell.getRow();
   }

   /**
    * <p>Returns the style object that describes how this cell is rendered
    * within the spreadsheet.
    *
    * @return The <b>Style</b> object for the cell.
    */
   public Style getStyle()
   {
      CellStyleData cellStyle = cell.getStyle();
      // The public Style comes from the model's CellStyleData rather than being built here.
      return cellStyle.getStyle();
   }

   /**
    * <p>Specifies the style object that describes how this cell is rendered
    * within the spreadsheet.
    *
    * @param s The <b>Style</b> object for the cell.
    */
   public void setStyle(Style s)
   {
      // Accepts only StyleImpl; other Style implementations throw ClassCastException. The
      // unwrapped format is passed to setStyle, while applyStyle passes it to applyStyle.
      cell.setStyle( ((StyleImpl)s).getStyleData() );
   }

   /**
    * <p>Returns the formula value stored in this cell.</p>
    *
    * @return The formula value stored in the cell.
    */
   public String getFormula()
   {
      return cell.getFormula();
   }

   /**
    * <p>Places a formula into this cell.</p>
    */
   public void setFormula(String value)
   {
      cell.setFormula(value);
   }

   /**
    * <p>Returns the user friendly name for the cell reference.</p>
    *
    * @return The user friendly name for the cell reference.
    */
   public String getName()
   {
      return cell.getAddress();
   }

   /**
    * <p>Returns the value of the cell.</p>
    */
   public Object getValue()
   {
      return cell.getValue();
   }


   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(Object val)
   {
      // The overloads forward to different model setters by parameter type; Java picks
      // the overload from the static type, so a boxed Integer goes through setValue(Object), not
      // setValue(int).
      cell.setValue(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(byte val)
   {
      cell.setByteValue(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(short val)
   {
      cell.setShortValue(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(boolean val)
   {
      cell.setBooleanValue(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(int val)
   {
      cell.setIntValue(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(long val)
   {
      cell.setLongValue(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(float val)
   {
      cell.setFloatValue(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(double val)
   {
      cell.setDoubleValue(val);
   }

   public Cell.CellValueType getValueType()
   {
       return cell.getValueType();
   }

   public Anchor createAnchor(int topOffset, int leftOffset)
   {
      // The offsets are passed to the model, which builds the anchor; the public Anchor comes from
      // its cell anchor.
      return cell.getRange(topOffset, leftOffset).getType().getAnchor();
   }

    /**
     * <p>Removes the comment associated with the cell.</p>
     */
    public void removeComment()
    {
        cell.removeCell();
    }

   public void applyStyle(Style pstyle)
   {
      // When copying a Style that was retrieved via a prior call to cell.getStyle,
      // we are returned an interface which actually refers to a StyleImpl.

      StyleImpl si = (StyleImpl)pstyle;

      // Get the internal CellFormat2 object.

      CellFormat2 internalRecord = si.getStyleData();

      // Apply this internal CellFormat2 object to the cell.

      cell.applyStyle(internalRecord);
   }

   /**
    * <p>Clears the content of the cell.</p>
    */
   public void clearContent()
   {
       cell.clearValue();
   }

   public Hyperlink createHyperlink(String alias)
   {
      Comment2 link = cell.createRichText(alias);
      return link.toHyperlink();
   }

   public CharacterRun getCharacters(int startPosition)
   {
      // With only a start position, the run is taken from the single-argument model call, with no
      // length limit set here.
      return cell.getFormattedText(startPosition).getCharacterRun();
   }

   public CharacterRun getCharacters(int startPosition, int length)
   {
      return cell.getFormattedTextRange(startPosition, length).getCharacterRun();
   }


   public void clearRichTextFormatting()
   {
      cell.normalizeRichText();
   }
}
