package com.zenbelia.excelwriter;

/**
 * A cell element that also carries an XF index, read and set here; XfRemapper remaps it.
 */
interface RowSource extends CellElement
{ 
  public int getXfIndex();
  public void setXfIndex(int xfIndex);
}
