package com.zenbelia.excelwriter;

import java.util.Stack;

/**
 * This Class implements the basic methods needed 
 * to consume/reduce parser tokens in Charts.
 * 
 */
class BaseFormula extends FormulaBaseParent
{
   /** Table A */
   protected static final short[][] defaultTableA = FormulaBaseParent.decodeTables(new String[] {""});
   /** Table B */
   protected static final short[][] defaultTableB = FormulaBaseParent.decodeTables(new String[] {""});
   /** Table C */
   protected static final short[][] defaultTableC = FormulaBaseParent.decodeTables(new String[] {""});

   /** Stores the handler for this parser */
   protected DrawingRecordActions handler;

   // ----------------------------------------
   /** Construct a new Chart Parser */
   public BaseFormula()
   {
      super();
   }

   public BaseFormula(TokenSource source)
   {
      super(source);
   }
   
   // ----------------------------------------
   /** return the Table A for this ChartParser */
   public short[][] getTableA() {return defaultTableA;}

   // ----------------------------------------
   /** return the Table B for this ChartParser */   
   public short[][] getTableB() {return defaultTableB;}

   // ----------------------------------------
   /** return the Table C for this ChartParser */   
   public short[][] getTableC() {return defaultTableC;}

   protected void initDelegate() {
      handler = new DrawingRecordActions(this);
   }
   
   // ----------------------------------------
   /** Pass on the actions to the handler. */
   public ParseResult dispatch(int productNumber, FormulaBaseParent parser, Stack stack, int sp) throws Exception
   {
      return handler.reduce(productNumber, parser, stack, sp);
   }

   /** By default, no functions have a fixed number of args. */
   public int getLeadingBytes() {        return 0;        }
   /** By default, no functions support a variable number of implicit args. "A1;A2;..;An" */
   public int getTrailingBytes() {        return 0;        }
   /** By default, no functions have flag bits. */
   public int getPadding() {        return 0;        }
   /** By default, all functions return one value. */
   public int getVersion() {        return 1;        }
   
   public void setEnabled(boolean enabled)
   {
      handler.setDebug(enabled);
   }
}
