package com.zenbelia.excelwriter;

import java.util.Hashtable;

//--------------------------------------------------------------------------------
// BlankBehavior
//
// "How this chart series deals with blank spots"
//--------------------------------------------------------------------------------
class BlankBehavior
{
   // Lookup-by-code map - maps code values to objects of this type.
   // Declared before the constants so it exists when their constructors run.
   private static final Hashtable byCode = new Hashtable(10);
   
   /** NotPlotted */
   public static final BlankBehavior notPlotted = new BlankBehavior("NotPlotted", 0);
   /** Zero */
   public static final BlankBehavior zero = new BlankBehavior("Zero", 1);
   /** Interpolated */
   public static final BlankBehavior interpolated = new BlankBehavior("Interpolated", 2);
   
   // Fields
   private String label        = null;
   private int code            = 0;
   
   //------------------------------------------------------------------------------
   /** Constructor */
   private BlankBehavior(String pLabel, int pCode)
   {
      code  = pCode;
      label =  pLabel;
      byCode.put(new Integer(code), this);
   }
   
   //------------------------------------------------------------------------------
   // accessors
   //------------------------------------------------------------------------------
   /** Return the code for this BlankBehavior */
   public int getCode() { return code; }
   
   /** Return the label for this BlankBehavior */
   public String getLabel() { return label; }
   
   //------------------------------------------------------------------------------
   // toString()
   //------------------------------------------------------------------------------
   /** Return a string representation. */
   public String toString()
   {
      return "RecordSHTPROPS_BlankBehavior:" +label+":"+code;
   }

   //------------------------------------------------------------------------------
   // fromCode()
   //------------------------------------------------------------------------------
   /** Return the BlankBehavior mapped to this code value. */
   public static BlankBehavior fromCode(int value)
   {
      BlankBehavior result = (BlankBehavior)byCode.get(new Integer(value));
      // if we didn't find it, the code is invalid.  
      // Instead of failing, an 'Unknown' value is created right here.
      if (result == null)
         result = new BlankBehavior("Unknown", value);
      return result;
   }
}
