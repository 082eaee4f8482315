/*
 * Keeps the workbook's named styles in child order, plus a name index sorted by
 * ComparatorFactory's comparator and built from all children on first use. putStyle updates both,
 * but plain addChild updates only the child list once the index exists. writeStyles emits each
 * built-in style and each other style the index holds for its name, then the wrapped child
 * records. childIterator walks the index, so iteration follows name order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

class ElementStyles extends IndexedElement
{
  private SortedMap stylesByName = null;

  public void writeStyles( OutputStream out )
    throws IOException
  {
    for ( int i=0; i < getChildCount(); i++ )
    {
      ElementStyle style = (ElementStyle) getChild(i);
      // The map keeps the last style put under a name, so with two user styles named "Note" at
      // children 2 and 5 only child 5 is written.
      if ( style.getStyleRecord().getType() == StyleType.BUILT_IN
        || getStylesByName().get( style.getName() ) == style )
      {
        style.write( out );
      }
    }
    writeChildren(out);
  }

    private void writeChildren( OutputStream out)
    {
        if (elementRecords != null){
            for ( int i=0; i<elementRecords.getElements().size(); i++ )
            {
                RecordHandlerElement element = (RecordHandlerElement)elementRecords.getElements().get(i);
                try
                {
                    element.write( out );
                }
                catch ( Exception e )
                {
                    throw new ExcelWriterException( "Failed to write child record", e );
                }
            }
        }

    }

    /**
     * Sums the sizes of the same wrapped records that writeChildren writes.
     */
    private int countChildBytes() {

        int size = 0;

        if (elementRecords != null) {
            for (int i = 0; i < elementRecords.getElements().size(); i++) {
                RecordHandlerElement element =
                        (RecordHandlerElement) elementRecords.getElements().get(i);
                size += element.getSize();
            }
        }

        return size;
    }

    private SortedMap getStylesByName( )
  {
    if ( stylesByName == null )
    {
      // Built once; later calls return the same map.
      stylesByName = new TreeMap( ComparatorFactory.getInstance() );
      for ( int i=0; i < getChildCount(); i++ )
      {
        ElementStyle style = (ElementStyle) getChild(i);
        stylesByName.put( style.getName(), style );
      }
    }
    return stylesByName;
  }

  public ElementStyles( ElementStyle defaultStyle )
  {
    addChild(defaultStyle);
  }

  public void addChild(ElementStyle style )
  {
    super.addChild(style);
  }

  public void putStyle( ElementStyle style )
  {
    addChild(style);
    getStylesByName().put(style.getName(), style);
  }

  public NamedStyleRecord getStyleRecordAt(int index)
  {
    try
    {
      return (NamedStyleRecord)
        ((RecordHandlerElement) getChildren().get(index)).getRecord();
    }
    catch ( Exception e )
    {
      throw new ExcelWriterException(
        "Exception while getting Style record @ " + index,
        e
      );
    }
  }

  public NamedStyleRecord getDefaultStyle( )
  {
    // Returns the first built-in style whose reference is DEFAULT. If none matches, it returns the
    // last child's record, and null when there are no children.
    NamedStyleRecord result = null;
    for (int i = 0; i < getChildCount(); i++ ) {
      result = ((ElementStyle)getChild(i)).getStyleRecord();
      if ( result.getType() == StyleType.BUILT_IN
        && result.getStyleRefCopy() == StyleReference.DEFAULT
      ) {
        break;
      }
    }
    return result;
  }

  /**
   * Iterating yields one style per distinct name, in comparator order, not child order.
   */
  public Iterator childIterator( ) { return getStylesByName().values().iterator(); }

}
