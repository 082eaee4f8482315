package com.zenbelia.excelwriter;

/**
 * <p>Facade for an anchor, which can be used to attach objects to cells.</p>
 */
class AnchorImpl implements Anchor
{
   /**
    * Every getter forwards to this shape anchor; the facade only reads it.
    */
   protected CellAnchor anchor;

   /**
    * <p>Creates a new instance of a <b>Anchor</b> object.</p>
    */
   public AnchorImpl(CellAnchor lowImpl)
   {
      anchor = lowImpl;
   }

   /**
    * <p>Returns the internal implementation object.</p>
    */
   public CellAnchor getAnchor()
   {
      return anchor;
   }

   /**
    * <p>Returns the vertical location of the object within the cell.</p>
    */
   public double getOffsetY()
   {
      // Returns the top offset as a percentage, not in points or pixels.
      return anchor.getTopPercent();
   }

   /**
    * <p>Returns the horizontal location of the object within the cell.</p>
    */
   public double getOffsetX()
   {
      // Returns the left offset as a percentage, not in points or pixels.
      return anchor.getLeftPercent();
   }

   /**
    * <p>Returns the row of the cell to which the anchor is attached.</p>
    */
   public int getRow()
   {
      return anchor.getRow();
   }

   /**
    * <p>Returns the column of the cell to which the anchor is attached.</p>
    */
   public int getColumn()
   {
      return anchor.getColumn();
   }
}
