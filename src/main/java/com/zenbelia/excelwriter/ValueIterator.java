package com.zenbelia.excelwriter;

/**
 * Iterator over the values of a LinkedList.
 */
class ValueIterator extends BaseListIterator {
    /**
     * Constructor with list parameter.
     *
     * @param list The LinkedList to iterate over
     */
    ValueIterator(LinkedList list) {
        super(list);
    }

    /**
     * Returns the value of the next node.
     *
     * @return The value of the next node.
     */
    public Object next() {
        // This hands out only the stored value, not the node. Modification checks still happen in
        // advance.
        return advance().value;
    }
}
