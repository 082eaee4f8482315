package com.zenbelia.excelwriter;

import java.util.TreeMap;

/**
 * The formatting runs of a rich text string: character positions mapped to font indexes.
 */
interface FormattingRuns {

    TreeMap getFormattingRuns();

    void setFormattingRuns(TreeMap runs);

    int getRunCount();

    void setRunCount(int position);

    void normalizeRuns();
}
