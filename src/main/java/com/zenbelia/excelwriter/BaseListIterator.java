package com.zenbelia.excelwriter;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This walks a LinkedList and fails fast if the list changes other than through this iterator's
 * own remove.
 */
class BaseListIterator implements Iterator {
    private final LinkedList list;
    private int expectedModCount = 0;
    private KeyValueNode lastReturned = null;
    KeyValueNode nextNode;

    /**
     * Constructor.
     *
     * @param list The LinkedList to iterate over
     */
    BaseListIterator(LinkedList list) {
        this.list = list;
        nextNode = this.list.leftmost();
        // The list's modCount at creation time is stored, so changes made outside this iterator
        // can be detected.
        expectedModCount = this.list.modCount;
    }

    BaseListIterator(LinkedList list, KeyValueNode next) {
        this.nextNode = next;
        this.list = list;
        expectedModCount = this.list.modCount;
    }

    /**
     * Tells whether there is another node in the list.
     *
     * @return true if another node follows.
     */
    public boolean hasNext() {
        return nextNode != null;
    }

    final KeyValueNode advance() {
        if (nextNode == null) {
            throw new java.util.NoSuchElementException();
        }
        if (list.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        lastReturned = nextNode;
        // The following node is fetched before returning, so removing lastReturned does not lose
        // the iterator's place.
        nextNode = list.successor(nextNode);
        return lastReturned;
    }

    public Object next() {
        return advance();
    }

    /**
     * Removes the node last returned by this iterator.
     */
    public void remove() {
        if (lastReturned == null) {
            throw new IllegalStateException();
        }
        if (list.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        // This is for a node that has a neighbour on both sides.
        if (lastReturned.previous != null && lastReturned.next != null) {
            nextNode = lastReturned;
        }
        list.deleteNode(lastReturned);
        // This keeps the stored count in step with the list's modCount after its own removal, so
        // the next call does not throw.
        expectedModCount++;
        lastReturned = null;
    }
}
