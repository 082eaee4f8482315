/*
 * Wraps an index record of type 0x20B and edits its first and last row values and its DBCELL
 * offset array. Built from a token, it also keeps that token's wrapper as its element records;
 * built bare, it creates a fresh record.
 */
package com.zenbelia.excelwriter;


class IndexElement
    extends RecordHandlerElement
{
  public IndexElement(antlr.Token token)
  {
    super(((RecordHeaderWrapper) token).getValue());
    this.elementRecords = (RecordHeaderWrapper) token;
  }

  public IndexElement()
  {
    super(BiffRecord.create((short) 0x20B));
  }

  public IndexRecord getIndexRecord()
  {
    return (IndexRecord) getRecord();
  }

  public void clearOffsets()
  {
    IndexRecord index = (IndexRecord) getRecord();
    index.setDbCellOffsets(new int[0]);
  }

  public void setFirstRowOffset(long modelPosition)
  {
    IndexRecord index = (IndexRecord) getRecord();
    // The long position is cast to int, so values beyond the int range wrap.
    index.setFirstRow((int) modelPosition);
  }

  public void setLastRowOffset(int modelPosition)
  {
    IndexRecord index = (IndexRecord) getRecord();
    index.setLastRow(modelPosition);
  }

  public void setRowCount(int count)
  {
    IndexRecord index = (IndexRecord) getRecord();
    // Replaces the offsets with a new array of count zeroes, discarding any earlier values.
    index.setDbCellOffsets(new int[count]);
  }

}
