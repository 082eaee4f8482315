/*
 * A series that refers to another series by index, kept in its 4170 record as category count minus
 * one and updated when the collection renumbers series.
 */
package com.zenbelia.excelwriter;

/**
 * An element representing a series that is a child of another series.
 */



abstract class ElementSeriesChild
        extends ElementSeriesBase
        implements ElementListener {
    protected RecordHandlerElement childRecord = null;

    public void addChild(RecordHandlerElement child) {
        if (child == null) {
            return;
        }
        switch (child.getRecordType()) {
            case 4170:
                childRecord = child;
                break;
        }
        super.addChild(child);
    }


    public void onEvent(HashtableHolder holder) {
        // Replaces the index with its entry in the table: if the table maps 2 to 1, an index of 2
        // becomes 1.
        setIndex(((Integer) holder.getTable().get(new Integer(getIndex()))).intValue());
    }


    public int getIndex() {
        // A category count of 3 gives index 2; setIndex stores index plus one, so index -1 stores
        // 0.
        return ((CategoryCountRecord) childRecord.getRecord()).getCategoryCount() - 1;
    }


    public void setIndex(int index) {
        ((CategoryCountRecord) childRecord.getRecord()).setCategoryCount(index + 1);

    }
}
