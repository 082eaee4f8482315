/*
 * An iterator that yields nothing: hasNext always returns false, next always throws
 * NoSuchElementException, and remove is unsupported; callers share one instance through
 * getInstance.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;
import java.util.NoSuchElementException;

class EmptyIterator implements Iterator  {
	private static EmptyIterator instance;
	static {
		instance = new EmptyIterator();
	}
	
	/**
	 * The private constructor keeps the statically built instance the only one.
	 */
	private EmptyIterator() { }
	
	public static EmptyIterator getInstance() {
		return instance;
	}

	public boolean hasNext() {
		return false;
	}

	public Object next() {
		throw new NoSuchElementException("No more elements in the collection");
	}

	public void remove() {
		throw new UnsupportedOperationException("This iterator does not support the remove method");
	}

}
