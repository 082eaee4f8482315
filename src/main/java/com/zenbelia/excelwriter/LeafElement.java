package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class for elements which report themselves as leaves and
 * which are sized and written directly.
 *
 * @exclude
 */
abstract class LeafElement
    extends Element
{
  /**
   * -1 means the offset was never set.
   */
  protected long offset = -1;
  protected long position = 0;

  public boolean isLeaf()
  {
    return true;
  }

  /**
   * Returns <code>true</code> if the element is loaded in
   * memory.
   *
   * @return <code>true</code> if the element is loaded,
   *         <code>false</code> otherwise.
   */
  public abstract boolean isLoaded();

  /**
   * Loads the element if it is not already loaded (see {@link #isLoaded()}).
   *
   * @throws IOException
   */
  public abstract void reload()
      throws IOException;

  protected abstract int computeSize() throws IOException;

  public abstract void write(OutputStream fragment)
      throws IOException;

  /**
   * Records the position first, since computeSize in subclasses may depend on it.
   */
  public int sizeAt(long offset) throws IOException
  {
    setPosition(offset);
    return computeSize();
  }

  /**
   * Returns the offset of the element, or <code>-1</code> if it was
   * never set.
   *
   * @return the offset of this element
   */
  public long getOffset()
  {
    return offset;
  }

  /**
   * Returns the last position set for the element.
   *
   * @return the current position of the element.
   */
  public long getPosition()
  {
    return position;
  }

  protected void setOffset(long offset)
  {
    this.offset = offset;
  }

  protected void setPosition(long offset)
  {
    this.position = offset;
  }
}
