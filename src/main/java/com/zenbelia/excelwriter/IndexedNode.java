package com.zenbelia.excelwriter;

/**
 * Element that carries an index.
 */
interface IndexedNode extends CellElement {

    /**
     * Returns the index.
     *
     * @return int the index
     */
    public int getIndex();

    /**
     * Sets the index.
     *
     * @param index The new index
     */
    public void setIndex(int index);
}
