/*
 * Declares the high-low lines, drop lines and up-down bars of a line, area or scatter group, each
 * with a flag to show it.
 */
package com.zenbelia.excelwriter;

public interface SettingsLineAreaScatter {
    public ChartLine getHighLowLine();

    public ChartLine getDropLine();

    public UpDownBar getUpDownBar();

    public boolean getShowHighLowLines();

    public void setShowHighLowLines(boolean value);

    public boolean getShowDropLines();

    public void setShowDropLines(boolean value);

    public boolean getShowUpDownBars();

    public void setShowUpDownBars(boolean value);
}
