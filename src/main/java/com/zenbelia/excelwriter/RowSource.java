package com.zenbelia.excelwriter;

/**
 * A cell element that also carries an int level, read and set here.
 */
interface RowSource extends CellElement
{ 
  public int getLevel();
  public void setLevel(int level);
}
