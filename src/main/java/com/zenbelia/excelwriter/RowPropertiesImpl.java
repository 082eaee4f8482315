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
      return row.d();
   }

   /**
    * <p>Returns the style object for those rows.</p>

   @returns the style object
   */
   public Style getStyle()
   {
      StyleModel style = row.i();

      Style styleReference = style.n();
      return styleReference;
   }

   /**
    * <p>Specifies the style object for those rows.</p>
    *
    * @param value The style object.
    */
   public void setStyle(Style value)
   {
      // Accepts only StyleImpl; setStyle uses a() on the row, applyStyle uses b().
      row.a( ( (StyleImpl) value).a());
   }
   /**
    * <p>Specifies whether or not the rows are hidden.</p>

   @returns whether the rows are hidden.
   */
   public boolean getHidden()
   {
      return row.j();
   }

   /**
    * <p>Sets whether or not the rows are hidden.</p>
    */
   public void setHidden(boolean value)
   {
      row.a(value);
   }

   /**
    * <p>Returns the height of the row of cells in points.</p>
    */
   public double getHeight()
   {
      return row.f();
   }

   /**
    * <p>Sets the height of the row of cells in points.</p>
    */
   public void setHeight(double heightInPoints)
   {
      // The height is in points.
      row.a(heightInPoints);
   }

   /**
    * Gets or sets the outline level of the rows to which this object refers
    * to.
    */
   public int getOutlineLevel()
   {
      return row.g();
   }

   public void setOutlineLevel(int value)
   {
      row.h(value);
   }

   /**
    * Gets or sets the value of the Collapsed flag which indicates when the
    * outline level of the rows to which this object refers to are collapsed.
    */
   public boolean getOutlineCollapsed()
   {
      return row.k();
   }

   public void setOutlineCollapsed(boolean value)
   {
      row.b(value);
   }

   public void applyStyle(Style notThisStyle)
   {
      // Uses the row's b() method, unlike setStyle's a(); both require a StyleImpl.
      row.b( ((StyleImpl)notThisStyle).a() );
   }

   /**
    * <p>Automatically fits the row height to the data within the contained cells.</p>
    */
   public void autoFitHeight()
   {
      row.l();
   }
}
