package com.zenbelia.excelwriter;

/**
 * Interface that indicates a BIFF record contains methods for accessing style indexes.
 */
interface StyleIndexHolder
{
    /**
     * Gives access to a record's style indexes and the last column they cover.
     */
    public int[] getStyleIndexes();
    public void setStyleIndexes(int[] styleIndexes);

    public int getLastColumn();
}
