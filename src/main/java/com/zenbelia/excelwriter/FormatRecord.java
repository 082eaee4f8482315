package com.zenbelia.excelwriter;

import java.util.Stack;

class FormatRecord extends FormulaBaseParent
{
  protected static final short[][] tableA;
  
  protected static final short[][] tableB;
  
  protected static final short[][] tableC;
  private Workbook2 context = null;
  private boolean firstFlag = false;
  private boolean secondFlag = false;
  protected FormulaActions delegate;
  
  static
  {
    tableA = FormulaBaseParent.decodeTables(new String[] { "" });
    
    tableB = FormulaBaseParent.decodeTables(new String[] { "" });
    
    tableC = FormulaBaseParent.decodeTables(new String[] { "" });
  }
  
  public short[][] getTableA()
  {
    return tableA;
  }
  
  public short[][] getTableB()
  {
    return tableB;
  }
  
  public short[][] getTableC()
  {
    return tableC;
  }
  
  public FormatRecord() {}
  
  public FormatRecord(TokenSource source)
  {
    super(source);
  }
  
  protected void initDelegate()
  {
    delegate = new FormulaActions(this);
  }
  
  public ParseResult dispatch(int actionId, FormulaBaseParent parent, Stack stack, int startToken)
    throws Exception
  {
    return delegate.reduce(actionId, parent, stack, startToken);
  }
  
  public int getLeadingBytes()
  {
    return 0;
  }
  
  public int getTrailingBytes()
  {
    return 0;
  }
  
  public int getPadding()
  {
    return 0;
  }
  
  public int getVersion()
  {
    return 1;
  }
  
  public void setSuppressed(boolean anExportBug)
  {
    delegate.setDebug(anExportBug);
  }
  
  public void applySettings()
    throws Exception
  {
    delegate.setSheetResolver(context);
    delegate.setWrapReferences(firstFlag);
    delegate.setRelativeAsAbsolute(secondFlag);
  }
  
  public void setContext(Workbook2 aContext)
  {
    context = aContext;
  }
  
  public void setFirstFlag(boolean aFirstFlag)
  {
    firstFlag = aFirstFlag;
  }
  
  public void setSecondFlag(boolean aSecondFlag)
  {
    secondFlag = aSecondFlag;
  }
}
