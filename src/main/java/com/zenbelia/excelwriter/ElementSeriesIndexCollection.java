/*
 * Groups ElementSeriesIndex children, finds the first whose source type matches a requested type,
 * and empties the unknown content of every child in one pass.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ElementSeriesIndexCollection extends Element
{
  public void addChild(ElementSeriesIndex child)
  {
      super.addChild(child);
  }


  public ElementSeriesIndex findIndexByType(SourceTypeRecord.SourceType type )
  {
    Iterator itr = childIterator();
    ElementSeriesIndex result = null;
    // Every child is cast to ElementSeriesIndex; the first match in child order is returned, or
    // null when none matches.
    for(ElementSeriesIndex indexElement = null; itr.hasNext();)
    {
       indexElement = (ElementSeriesIndex)itr.next();
       if(indexElement.getIndexType() == type)
       {
           result = indexElement;
           break;
       }
    }
    return result;
  }

  public void flushAll( )
  {
    Iterator itr = childIterator();
    for(ElementSeriesIndex indexElement = null; itr.hasNext();)
    {
        indexElement = (ElementSeriesIndex)itr.next();
        indexElement.flushUnknown();
    }

  }

 


}
