/*
 * Declares a row's style, hidden flag, height, outline level and collapse state, each readable and
 * settable; the row number can only be read.
 */
package com.zenbelia.excelwriter;

public interface RowProperties {
    public int getRowNumber();

    public Style getStyle();

    public void setStyle(Style s);

    public boolean getHidden();

    public void setHidden(boolean b);

    public double getHeight();

    public void setHeight(double d);

    public int getOutlineLevel();

    public void setOutlineLevel(int d);

    public boolean getOutlineCollapsed();

    public void setOutlineCollapsed(boolean flag);

    public void applyStyle(Style s);

    public void autoFitHeight();
}
