/*
 * Holds linked-data elements and finds the first one whose link identifier equals the given type.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

class ElementLinkedDataCollection extends Element {

  public ElementLinkedData findByLinkType(LinkedReferenceRecord.LinkIdentifier type) {
    Iterator iter = childIterator();

    while (iter.hasNext()) {
      ElementLinkedData element = (ElementLinkedData) iter.next();

      // Compared by identity; with several matching children, only the first one is returned, and
      // null is returned when none match.
      if (element.getLinkType() == type) {
        return element;
      }
    }
    return null;
  }

  public void addChild(ElementLinkedData text) {
    super.addChild(text);
  }

}
