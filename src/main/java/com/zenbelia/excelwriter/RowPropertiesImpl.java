package com.zenbelia.excelwriter;

/**
 * <p>Facade implementation of the <b>RowProperties</b> class.</p>
 */
class RowPropertiesImpl implements RowProperties
{
   /**
    * Every accessor forwards to this row model.
    */
   protected RowData row;

   /**
    * <p>Creates a new facade for the given row.</p>
    */
   public RowPropertiesImpl(RowData row)
   {
      this.row = row;
   }

   /**
    * <p>Returns the internal implementation object.</p>
    */
   public RowData getRow()
   {
      return row;
   }

   /**
    * <p>Returns the row number to which this object pertains.</p>

   @returns row number
   */
   public int getRowNumber()
   {
      return row.getRowIndex();
   }

   /**
    * <p>Returns the style object for those rows.</p>

   @returns the style object
   */
   public Style getStyle()
   {
      CellFormat2 style = row.getStyle();

      Style styleReference = style.getStyle();
      return styleReference;
   }

   /**
    * <p>Specifies the style object for those rows.</p>
    *
    * @param value The style object.
    */
   public void setStyle(Style value)
   {
      // Accepts only StyleImpl.
      row.setStyle( ( (StyleImpl) value).getStyleData());
   }
   /**
    * <p>Specifies whether or not the rows are hidden.</p>

   @returns whether the rows are hidden.
   */
   public boolean getHidden()
   {
      return row.isHidden();
   }

   /**
    * <p>Sets whether or not the rows are hidden.</p>
    */
   public void setHidden(boolean value)
   {
      row.setHidden(value);
   }

   /**
    * <p>Returns the height of the row of cells in points.</p>
    */
   public double getHeight()
   {
      return row.getHeight();
   }

   /**
    * <p>Sets the height of the row of cells in points.</p>
    */
   public void setHeight(double heightInPoints)
   {
      // The height is in points.
      row.setHeight(heightInPoints);
   }

   /**
    * Gets or sets the outline level of the rows to which this object refers
    * to.
    */
   public int getOutlineLevel()
   {
      return row.getOutlineLevel();
   }

   public void setOutlineLevel(int value)
   {
      row.setOutlineLevel(value);
   }

   /**
    * Gets or sets the value of the Collapsed flag which indicates when the
    * outline level of the rows to which this object refers to are collapsed.
    */
   public boolean getOutlineCollapsed()
   {
      return row.isCollapsed();
   }

   public void setOutlineCollapsed(boolean value)
   {
      row.setCollapsedFlags(value);
   }

   public void applyStyle(Style notThisStyle)
   {
      // Requires a StyleImpl, like setStyle.
      row.applyStyle( ((StyleImpl)notThisStyle).getStyleData() );
   }

   /**
    * <p>Automatically fits the row height to the data within the contained cells.</p>
    */
   public void autoFitHeight()
   {
      row.autoFitHeight();
   }
}
