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
      // The chained result is cast to Comment, so the object returned by f() must implement
      // Comment.
      return (Comment)cell.k().f();
   }

   /**
    * <p>Returns whether or not this cell has a comment attached to it.</p>
    */
   public boolean getHasComment()
   {
      return cell.m();
   }


   /**
    * <p>Returns the column index of the cell.</p>
    *
    * @return The column index of the cell.
    */
   public int getColumnNumber()
   {
      return cell.b();
   }

   /**
    * <p>Returns the row index of the cell.</p>
    *
    * @return The row index of the cell.
    */
   public int getRowNumber()
   {
      return cell.c();
   }

   /**
    * <p>Returns the style object that describes how this cell is rendered
    * within the spreadsheet.
    *
    * @return The <b>Style</b> object for the cell.
    */
   public Style getStyle()
   {
      StyleModel cellStyle = cell.d();
      // The public Style comes from the model's StyleModel rather than being built here.
      return cellStyle.n();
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
      // unwrapped format is passed to a(), while applyStyle passes it to b().
      cell.a( ((StyleImpl)s).a() );
   }

   /**
    * <p>Returns the formula value stored in this cell.</p>
    *
    * @return The formula value stored in the cell.
    */
   public String getFormula()
   {
      return cell.e();
   }

   /**
    * <p>Places a formula into this cell.</p>
    */
   public void setFormula(String value)
   {
      cell.a(value);
   }

   /**
    * <p>Returns the user friendly name for the cell reference.</p>
    *
    * @return The user friendly name for the cell reference.
    */
   public String getName()
   {
      return cell.f();
   }

   /**
    * <p>Returns the value of the cell.</p>
    */
   public Object getValue()
   {
      return cell.h();
   }


   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(Object val)
   {
      // The overloads forward to different model methods (a, c, d) by parameter type; Java picks
      // the overload from the static type, so a boxed Integer goes through setValue(Object), not
      // setValue(int).
      cell.a(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(byte val)
   {
      cell.a(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(short val)
   {
      cell.a(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(boolean val)
   {
      // The boolean overload uses c(), not the a() used by most other overloads.
      cell.c(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(int val)
   {
      // The int overload uses d(), unlike byte, short and long.
      cell.d(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(long val)
   {
      cell.a(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(float val)
   {
      cell.a(val);
   }

   /**
    * <p>Overloaded routine that allows the setting of a cell with any value.</p>
    */
   public void setValue(double val)
   {
      cell.a(val);
   }

   public Cell.CellValueType getValueType()
   {
       return cell.n();
   }

   public Anchor createAnchor(int topOffset, int leftOffset)
   {
      // The offsets are passed to the model, which builds the anchor; the public Anchor comes from
      // e() on that result.
      return cell.a(topOffset, leftOffset).e();
   }

    /**
     * <p>Removes the comment associated with the cell.</p>
     */
    public void removeComment()
    {
        cell.l();
    }

   public void applyStyle(Style pstyle)
   {
      // When copying a Style that was retrieved via a prior call to cell.getStyle,
      // we are returned an interface which actually refers to a StyleImpl.

      StyleImpl si = (StyleImpl)pstyle;

      // Get the internal RecordFormat object.

      RecordFormat internalRecord = si.a();

      // Apply this internal RecordFormat object to the cell.

      cell.b(internalRecord);
   }

   /**
    * <p>Clears the content of the cell.</p>
    */
   public void clearContent()
   {
       cell.i();
   }

   public Hyperlink createHyperlink(String alias)
   {
      RecordHLINK link = cell.b(alias);
      return link.a();
   }

   public CharacterRun getCharacters(int startPosition)
   {
      // With only a start position, the run is taken from the single-argument model call, with no
      // length limit set here.
      return cell.c(startPosition).a();
   }

   public CharacterRun getCharacters(int startPosition, int length)
   {
      return cell.b(startPosition, length).a();
   }


   public void clearRichTextFormatting()
   {
      cell.o();
   }
}
