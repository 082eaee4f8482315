package com.zenbelia.excelwriter;

/**
 * <p>Facade implementation of a class that encapsulates the style and formatting for columns.</p>
 **/
class ColumnPropertiesImpl implements ColumnProperties
{
    /**
     * One model may span several columns; the getters report its settings, and getColumnNumber
     * reports the first column only.
     */
    protected ColumnModel column;

    /**
     * <p>Creates a new instance of a <b>ColumnPropertiesImpl</b> object.</p>
     *
     * @param col The <b>ColumnModel</b> object to accompany this facade.
     */
    public ColumnPropertiesImpl(ColumnModel col)
    {
        column = col;
    }

    /**
     * <p>Returns the wrapped <b>ColumnModel</b> object of this facade object.</p>
     */
    public ColumnModel getColumn()
    {
        return column;
    }

    /**
     * <p>Returns the first column to which this <b>ColumnProperties</b> collection of
     * settings pertains.</p>
     *
     * @return The first column described by these properties.
     */
    public int getColumnNumber()
    {
       // Reports only the first column of a range that may cover several.
       return column.getFirstColumn();
    }

    /**
     * <p>Returns the width of the column(s) in characters.</p>
     */
    public double getWidthInChars()
    {
       return column.getWidthInChars();
    }

    /**
     * <p>Sets the width of the column(s) in characters.</p>
     *
     * @param value A double indicating the width in characters of the column.
     */
    public void setWidthInChars(double value)
    {
       column.setWidthInChars(value);
    }

    /**
     * Unlike getWidthInChars, this width is in points.
     */
    public double getWidth()
    {
       return column.getWidthInPoints();
    }

    /**
     * The value is in points; use setWidthInChars for a width in characters.
     */
    public void setWidth(double value)
    {
       column.setWidthInPoints(value);
    }

    /**
     * <p>Returns the style object associated with the columns.</p>
     */
    public Style getStyle()
    {
       CellFormat2 styleModel = column.getStyleModel();
       return styleModel.getStyle();
    }

    /**
     * <p>Sets the style object for the columns.</p>
     *
     * @param value A <b>Style</b> object.
     */
    public void setStyle(Style value)
    {
       // Accepts only StyleImpl; other Style implementations throw ClassCastException.
       column.setStyle( ((StyleImpl)value).getStyleData() );
    }

    /**
     * <p>Returns whether or not the columns are hidden.</p>
     */
    public boolean getHidden()
    {
       return column.isHidden();
    }

    /**
     * <p>Sets whether or not the columns are hidden.</p>
     */
    public void setHidden(boolean value)
    {
       column.setHidden(value);
    }

    /**
     * <p>Returns the outline level of the columns in this object.</p>
     */
    public int getOutlineLevel()
    {
       return column.getOutlineLevel();
    }

    /**
     * <p>Sets the outline level of the columns in this object.</p>
     */
    public void setOutlineLevel(int value)
    {
       column.setOutlineLevel(value);
    }

    /**
     * <p>Returns the outline collapsed value of these columns.</p>
     */
    public boolean getOutlineCollapsed()
    {
       return column.isCollapsed();
    }

    /**
     * <p>Sets the outline collapsed value of these columns.</p>
     */
    public void setOutlineCollapsed(boolean value)
    {
       column.setCollapsed(value);
    }

    /**
     * <p>Autofits the column to best width that fits the data.</p>
     */
    public void autoFitWidth()
    {
       column.autoFitColumn();
    }

   /**
    * Unlike setStyle, this forwards to the model's applyStyle; it also requires a StyleImpl.
    */
   public void applyStyle(Style notThisStyle)
   {
      column.applyStyle( ((StyleImpl)notThisStyle).getStyleData() );
   }
}
