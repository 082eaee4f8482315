package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * Holds the hyperlinks of one worksheet and hands them to a marker as items.
 */
class ElementHyperlinks extends IndexedElement implements ItemAcceptor {


  ElementWorksheetStream worksheetStream;

  public ElementHyperlinks(RecordHandlerElement record) {

    super();

    addHyperlink(record);
  }

  public void setWorksheetStream(ElementWorksheetStream worksheetStream) {

    this.worksheetStream = worksheetStream;
  }

  public ElementHyperlinks() {

    super();
  }

  public static void main(String[] args) {
  }

  /**
   * Construct and add an <CODE>ElementHyperlink</CODE> to our collection.
   * @param record the <CODE>RecordHandlerElement</CODE> containing our pointer
   *        to the <CODE>HyperlinkRecord</CODE>-containing our instance.
   */
  public void addHyperlink(RecordHandlerElement record) {

    super.addChild(new ElementHyperlink(this, record));
  }

  public ElementWorksheetStream getWorksheetStream() {

    return worksheetStream;
  }

  /**
   * The marker must also be an ItemHolder, or the cast throws.
   */
  public void accept(Marker marker) {
    for (Iterator it = childIterator(); it.hasNext(); ) {
      ElementHyperlink hyperlink = (ElementHyperlink) it.next();
      ((ItemHolder) marker).addListener(hyperlink);
    }
  }

}
