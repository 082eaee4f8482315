package com.zenbelia.excelwriter;

/**
 * Interface for interacting with individual hyperlinks.
 */
public interface Hyperlink
{

  /**
   * Return the <code>Area</code> containing the Hyperlink.
   * @return the <code>Area</code> object.
   */
  public Area getArea();

  /**
   * Return the HREF value from the Hyperlink.
   * @return the hyperlink reference.
   */
  public String getHref();

  /**
   * Return the text of the Hyperlink.
   * @return the text of the hyperlink.
   */
  public String getText();

  /**
   * Set the text of the Hyperlink.
   * @param value the Hyperlink text.
   */
  public void setText(String value);

}
