package com.zenbelia.excelwriter;

/**
 * Interface for interacting with collections of hyperlinks.
 */
public interface Hyperlinks
{

  /**
   * Access an existing hyperlink.
   * @param index the hyperlink to return.
   * @return the <code>Hyperlink</code> object representing the
   * specified hyperlink.
   */
  public Hyperlink getHyperlink(int index);

  /**
   * Retrieve the number of hyperlinks.
   * @return the number of hyperlinks.
   */
  public int getCount();

  /**
   * Create a hyperlink.
   * @param area the area of the hyperlink.
   * @param href the hyperlink link path.
   * @return the <code>Hyperlink</code> object representing the
   * new hyperlink.
   */
  public Hyperlink createHyperlink(Area area, String href);

  /**
   * Create a hyperlink.
   * @param area the area of the hyperlink.
   * @param href the hyperlink link path.
   * @param text the hyperlink text.
   * @return the <code>Hyperlink</code> object representing the
   * new hyperlink.
   */
  public Hyperlink createHyperlink(Area area, String href, String text);
}
