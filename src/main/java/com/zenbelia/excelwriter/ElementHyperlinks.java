package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * Holds the hyperlinks of one worksheet and hands them to a marker as items.
 */
class ElementHyperlinks extends IndexedElement implements ItemAcceptor, Hyperlinks {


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

  /**
   * Adds a new hyperlink record covering the area; a href starting with '#' points into the workbook.
   */
  public Comment2 createComment(SheetArea area, String href, String text) {
    HyperlinkRecord record = new HyperlinkRecord((short) 0x1B8, 0, 0L);
    record.setRange(new CellRect(area.getFirstRow(), area.getFirstCol(), area.getRowCount(), area.getColCount()));
    Comment2 link = new Comment2(area, record);
    link.setLink(href, text);
    ElementHyperlink element = new ElementHyperlink(this, record);
    super.addChild(element);
    // Like the links read with the sheet, a new one follows inserted and deleted rows and columns.
    area.getSheet().getWorksheet().addListener(element);
    return link;
  }

  public Hyperlinks getHyperlinks() {
    return this;
  }

  public Hyperlink getHyperlink(int index) {
    ElementHyperlink element = (ElementHyperlink) getChild(index);
    CellRect rect = element.getRange();
    SheetArea area = new SheetArea(worksheetStream.getCellStream().getCellDataModel(), worksheetStream.getMergeCells(), null,
        rect.getFirstRow(), rect.getFirstCol(), rect.getRowCount(), rect.getColCount());
    return new Comment2(area, element.getHyperlinkRecord()).toHyperlink();
  }

  public int getCount() {
    return getChildCount();
  }

  public Hyperlink createHyperlink(Area area, String href) {
    return createHyperlink(area, href, null);
  }

  public Hyperlink createHyperlink(Area area, String href, String text) {
    return createComment(((WorksheetArea) area).getWorksheet(), href, text).toHyperlink();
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
