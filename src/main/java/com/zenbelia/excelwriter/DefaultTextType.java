package com.zenbelia.excelwriter;

import java.util.Hashtable;

//--------------------------------------------------------------------------------
// DefaultTextType
//
// "What to show in labels"
//--------------------------------------------------------------------------------
class DefaultTextType
{  
   // Lookup-by-code map - maps code values to objects of this type.
   // Declared before the constants so it exists when their constructors run.
   private static final Hashtable byCode = new Hashtable(10);
   
   /** ShowLabels */
   public static final DefaultTextType showLabels = new DefaultTextType("ShowLabels", 0);
   /** ValueAndPercentageLabels */
   public static final DefaultTextType valueAndPercentageLabels = new DefaultTextType("ValueAndPercentageLabels", 1);
   /** AllText */
   public static final DefaultTextType allText = new DefaultTextType("AllText", 2);
   /** Both */
   public static final DefaultTextType both = new DefaultTextType("Both", 3);
   
   // Fields
   private String label        = null;
   private int code            = 0;
   
   //------------------------------------------------------------------------------
   /** Constructor */
   private DefaultTextType(String pLabel, int pCode)
   {
      code  = pCode;
      label =  pLabel;
      byCode.put(new Integer(code), this);
   }
   
   //------------------------------------------------------------------------------
   // accessors
   //------------------------------------------------------------------------------
   /** Return the code for this DefaultTextType */   
   public int getCode() { return code; }

   /** Return the label for this DefaultTextType */   
   public String getLabel() { return label; }

   //------------------------------------------------------------------------------
   // toString()
   //------------------------------------------------------------------------------
   /** Return a string representation. */
   public String toString()
   {
      return "RecordDEFAULTTEXT_TextType:" +label+":"+code;
   }
   
   //------------------------------------------------------------------------------
   // fromCode()
   //------------------------------------------------------------------------------
   /** Return the DefaultTextType mapped to this code value. */
   public static DefaultTextType fromCode(int value)
   {
      DefaultTextType result = (DefaultTextType)byCode.get(new Integer(value));
      // if we didn't find it, the code is invalid.  
      // Instead of failing, an 'Unknown' value is created right here.
      if (result == null)
         result = new DefaultTextType("Unknown", value);
      return result;
   }
}
