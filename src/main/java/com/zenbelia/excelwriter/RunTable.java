/*
 * Lets callers read, replace, count, clear and normalise a string's formatting runs held in a
 * TreeMap.
 */
package com.zenbelia.excelwriter;

import java.util.TreeMap;

interface RunTable {
  public TreeMap getFormattingRuns();

  public void setFormattingRuns(TreeMap formattingRuns);

  public int getRunCount();

  public void clearRuns();

  public void setRunCount(int runCount);

  public void normalizeRuns();
}
