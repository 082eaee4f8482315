package com.zenbelia.excelwriter;

import java.util.Hashtable;

//--------------------------------------------------------------------------------
// FrameType
//
// Type of a chart frame: a plain rectangle or a rectangle with a shadow.
//--------------------------------------------------------------------------------
class FrameType
{  
   // Lookup-by-code map - maps code values to objects of this type.
   // Declared before the constants so it exists when their constructors run.
   private static final Hashtable byCode = new Hashtable(10);
   
   /** RegularRectangle */
   public static final FrameType regularRectangle = new FrameType("RegularRectangle", 0);
   /** RectangleWithShadow */
   public static final FrameType rectangleWithShadow = new FrameType("RectangleWithShadow", 4);
   
   // Fields
   private String label        = null;
   private int code            = 0;
   
   //------------------------------------------------------------------------------
   /** Constructor */
   private FrameType(String pLabel, int pCode)
   {
      code  = pCode;
      label =  pLabel;
      byCode.put(new Integer(code), this);
   }

   //------------------------------------------------------------------------------
   // accessors
   //------------------------------------------------------------------------------
   /** Return the code for this FrameType */         
   public int getCode() { return code; }
   
   /** Return the label for this FrameType */
   public String getLabel() { return label; }
   
   //------------------------------------------------------------------------------
   // toString()
   //------------------------------------------------------------------------------
   /** Return a string representation. */
   public String toString()
   {
      return "RecordFRAME_Type:" +label+":"+code;
   }
   
   //------------------------------------------------------------------------------
   // fromCode()
   //------------------------------------------------------------------------------
   /** Return the FrameType mapped to this code value. */
   public static FrameType fromCode(int value)
   {
      FrameType result = (FrameType)byCode.get(new Integer(value));
      // if we didn't find it, the code is invalid.  
      // Instead of failing, an 'Unknown' value is created right here.
      if (result == null)
         result = new FrameType("Unknown", value);
      return result;
   }
}
