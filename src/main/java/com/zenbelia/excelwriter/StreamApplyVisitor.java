/*
 * Visits elements and, on entering each ItemAcceptor, calls accept with the Marker given at
 * construction. Leaving an element does nothing.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class StreamApplyVisitor implements ElementVisitor {
  private Marker context = null;

  public void enter(Element e) throws IOException {
    if(e instanceof ItemAcceptor) {
      ((ItemAcceptor)e).accept(context);
    }
  }

  public void exit(Element e) throws IOException {
  }

  public StreamApplyVisitor(Marker context) {
    this.context = context;
  }
}
