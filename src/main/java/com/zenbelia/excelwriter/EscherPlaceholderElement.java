/*
 * Wraps a drawing as a leaf element whose size, written bytes and scanner all come straight from
 * that drawing, so it always reports itself loaded and has nothing to reload.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

class EscherPlaceholderElement extends LeafElement implements ScannableElement
{
  private DrawingElement2 drawing =null;
  
  public EscherPlaceholderElement(DrawingElement2 drawing)
  {
    this.drawing=drawing;
  }
  
  public DrawingElement2 getDrawing()
  {
    return this.drawing;
  }
  
  @Override
  protected int computeSize() throws IOException
  {
    // The size is read from the drawing on each call, so it follows any change to the drawing;
    // offset and position play no part.
    return drawing.getSize();
  }

  @Override
  public void reload() throws IOException
  {
    // nothing to reload
  }

  @Override
  public boolean isLoaded()
  {
    return true;
  }

  @Override
  public void write(OutputStream stream) throws IOException
  {
    drawing.writeTo(stream);
  }

  @Override
  public TokenSource createScanner()
  {
    return new SingleValueScanner(drawing);
  }


}
