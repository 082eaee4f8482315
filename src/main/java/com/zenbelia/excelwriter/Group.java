/*
 * Exposes a shape group's type, anchor position, and double-valued width and height through
 * getters and setters.
 */
package com.zenbelia.excelwriter;

public interface Group
{
  public ShapeType getType();

  public Anchor getPosition();

  public void setPosition(Anchor anchor);

  public double getWidth();

  public void setWidth(double width);

  public double getHeight();

  public void setHeight(double height);
}
