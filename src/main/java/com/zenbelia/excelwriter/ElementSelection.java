package com.zenbelia.excelwriter;

/**
 * ElementSelection is a non-BIFF element that holds a SELECTION record.
 */
class ElementSelection
		extends Element {

  public void addChild(RecordHandlerElement child) {
    super.addChild(child);
  }


  public static ElementSelection create() {
    ElementSelection selection = new ElementSelection();
    // A new selection holds one record of sid 29.
    RecordHandlerElement select = RecordHandlerElement.create((short) 29);
    selection.addChild(select);
    return selection;
  }

  public void collapse() {
    int childCount = getChildCount();
    if (childCount > 0){
      // Take over the child holder of the last child before the base handling.
      replaceChildren(getChild(childCount - 1).getChildren());
    }
  }
}
