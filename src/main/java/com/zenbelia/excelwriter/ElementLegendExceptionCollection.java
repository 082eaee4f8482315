/*
 * Keeps a chart's legend entries and finds one by the index in its ChartFormat record, with -1
 * standing for 0xFFFF; addDefaultException appends a new default entry.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ElementLegendExceptionCollection extends Element {
  
  public static final int MAX_UNSIGNED_SHORT = 0xFFFF;
  
  public void addChild(ElementLegendException exception) {
    super.addChild(exception);
  }

  public ElementLegendException findByIndex(int index) {
    // -1 is looked up as the maximum unsigned short index.
    if (index == -1)
      index = MAX_UNSIGNED_SHORT;

    // Children are scanned in order and the first match is returned, so when two entries share an
    // index only the earlier one is found; null means no entry has it.
    Iterator iter = childIterator();

    while (iter.hasNext()) {
      ElementLegendException next = (ElementLegendException) iter.next();

      if (next.getChartFormat().getIndex() == index) {
        return next;
      }
    }

    return null;
  }

  public ElementLegendException addDefaultException(int exception) {
    // No check is made for an existing entry with the same index, so calling this twice adds two
    // entries.
    ElementLegendException ex = ElementLegendException.createDefault(exception);
    addChild(ex);
    return ex;
  }

}
