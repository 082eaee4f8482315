/*
 * Wraps one NamedStyleRecord, and the name and index accessors all go through it. getXfIndex,
 * getBuiltinId and getCategoryCode return the same style index, and setXfIndex, setBuiltinId and
 * setTypeCode all write it. The token constructor takes the header value from the token and keeps
 * the token as the wrapped records.
 */
package com.zenbelia.excelwriter;


class ElementStyle extends RecordHandlerElement implements RowSource
{
  public NamedStyleRecord getStyleRecord( )
  {
    return (NamedStyleRecord)getRecord();
  }

  private ElementStyle( )
  { super(); }

  public String getName( )
  {
    return getStyleRecord().getNameOrEmpty();
  }

  public ElementStyle(RecordHeader header)
  {
    super(header);
  }

  public ElementStyle(NamedStyleRecord record)
  {
    super(record);
  }

  public ElementStyle(antlr.Token token)
  {
    super(
      ((TokenRecordHeader)token).getValue()
    );
    // The token must be both a TokenRecordHeader and a RecordHeaderWrapper, or a cast throws
    // ClassCastException.
    this.elementRecords = (RecordHeaderWrapper)token;
  }

  public int getXfIndex()
  {
    return getStyleRecord().getStyleIndex();
  }

  public void setXfIndex(int xfIndex)
  {
    getStyleRecord().setStyleIndex(xfIndex);
  }

  public void setName( String name )
  {
    getStyleRecord().setName( name );
  }

  public void setBuiltinId( int styleCode )
  {
    getStyleRecord().setStyleIndex(styleCode);
  }

  public int getBuiltinId( )
  {
    return getStyleRecord().getStyleIndex();
  }

  public int getCategoryCode( )
  {
    getStyleRecord().getStyleIndex();
    return getStyleRecord().getStyleIndex();
  }

  public void setTypeCode( int typeCode )
  {
    getStyleRecord().setStyleIndex(typeCode);
  }
}
