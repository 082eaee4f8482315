/*
 * Growable list of primitive ints backed by an array and a size counter, offering List-like
 * operations without boxing. Only the first size slots are meaningful, and clear just resets size.
 * Mutators shift elements with System.arraycopy and call grow when the array is full. Searches
 * scan linearly from either end.
 */
package com.zenbelia.excelwriter;

class IntList {
	
	private int[] elements;
	private int size;
	private int fillValue = 0;
	private static final int DEFAULT_CAPACITY = 128;
	
	public IntList() {
		this(DEFAULT_CAPACITY);
	}
	
	public IntList(int capacity) {
		this(capacity, 0);
	}
	
	/**
	 * Copies the whole backing array, including slots past size, so the new list keeps the same
	 * capacity.
	 */
	public IntList(IntList copy) {
		this(copy.elements.length);
		System.arraycopy(copy.elements, 0, this.elements, 0, this.elements.length);
		this.size = copy.size;
	}
	
	public IntList(int capacity, int fillValue) {
		elements = new int[capacity];
		
		if (this.fillValue != 0) {
			this.fillValue = fillValue;
			fill(this.fillValue, elements, 0);
		}
		
		size = 0;
	}
	
	private void fill(int value, int[] array, int startIndex)
	{
		for (int i = startIndex; i < array.length; i++) {
			array[i] = value;		
		}
	}
	
	public void insert(int pos, int value) {
		if (pos > size) throw new IndexOutOfBoundsException();
		// Valid positions are 0..size, and a position equal to size is an append. Otherwise the
		// tail moves one slot right first: [1,2,3] with insert(1,9) becomes [1,9,2,3].
		if (pos == size) {
			add(value);
			return;
		}
		if (size == elements.length) {
			final int newSize = size * 2;
			grow(newSize);
		}
		System.arraycopy(elements, pos, elements, pos + 1, size - pos);
		elements[pos] = value;

		size++;
	}

	public boolean add(int value) {
		// Capacity doubles when full. At capacity 0, size*2 is also 0, and grow raises it to 1.
		if (size == elements.length) {
			grow(size * 2);
		}
		elements[size++] = value;
		return true;
	}

	public boolean addAll(IntList other) {
		if (other.size == 0) {
			return true;
		}
		
		// Grows to exactly the needed length rather than doubling.
		if (size + other.size > elements.length) {
			grow(size + other.size);
		}
		System.arraycopy(other.elements, 0, elements, size, other.size);
		size += other.size;
		
		return true;
	}

	public boolean insertAll(int index, IntList other) {
		if (index > size) throw new IndexOutOfBoundsException();
		
		if (other.size == 0) {
			return true;
		}
		
		if (size + other.size > elements.length) {
			grow(size + other.size);
		}
		// The tail moves right first to open a gap of other.size slots; copying other in first
		// would let the tail move overwrite it.
		System.arraycopy(elements, index, elements, index + other.size, size - index);
		System.arraycopy(other.elements, 0, elements, index,  other.size);
		size += other.size;

		return true;
	}

	public void clear() {
		size = 0;
	}

	public boolean contains(int value) {
		boolean seen = false;
		for (int i = 0; !seen && i < size; i++) {
			if (elements[i] == value) {
				seen = true;
			}
		}

		return seen;
	}

	public boolean containsAll(IntList other) {
		boolean allFound = true;

		// A list contains itself, so the scan is skipped.
		if (this != other) {
			for (int i = 0; allFound && i < other.size; i++) {
				if (!contains(other.elements[i])) {
					allFound = false;
				}
			}
		}

		return allFound;

	}

	public boolean equals(Object o) {
		boolean equal = this == o;

		// Lists are equal when they have the same class and the same first size values in order;
		// capacity and leftover slots are ignored, as in hashCode.
		if (!equal && o != null && o.getClass() == this.getClass()) {
			IntList other = (IntList)o;
			if (other.size == size) {
				equal = true;
				for (int i = 0; equal && i < size; i++) {
					equal = elements[i] == other.elements[i];
				}
			}
		}

		return equal;
	}

	public int get(int index) {
		if (index >= size) throw new IndexOutOfBoundsException();
		 return elements[index];
	}

	public int hashCode() {
		int result = 0;
		for (int i = 0; i < size; i++) {
			// Polynomial hash starting at 0: [1,2] gives 31*(31*0+1)+2 = 33.
			result = 31 * result + elements[i]; 
		}

		return result;
	}

	public int indexOf(int searchValue) {
		int index = 0;
		while (index < size && searchValue != elements[index]) {
			index++;
		}

		if (index == size) {
			index = -1;
		}

		return index;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public int lastIndexOf(final int searchValue) {

		// Scans backwards; with no match the loop stops at -1, which is the not-found result.
		int index = size - 1;
		while (index >= 0 && searchValue != elements[index]) {
			index--;
		}

		return index;
	}

	public int removeAt(int index) {
		if (index >= size) throw new IndexOutOfBoundsException();
		
		int value = elements[index];
		// Moves the tail left by one slot; removing the last element copies nothing.
		System.arraycopy(elements, index + 1, elements, index, size - index - 1);
		size--;
		return value;
	}

	public boolean remove(int value) {
		boolean removed = false;
		for (int i = 0; !removed && i < size; i++) {
			if (value == elements[i]) {
				if (i + 1 < size ) {
					System.arraycopy(elements, i + 1, elements, i, size - i - 1);
				}
				
				size--;
				removed = true;
			}
		}

		return removed;
	}

	/**
	 * Each value in other removes one occurrence, so [5,5] minus [5] leaves [5].
	 */
	public boolean removeAll(IntList other) {
		boolean removed = false;
		for (int i = 0; i < other.size; i++) {
			if (remove(other.elements[i])) {
				removed = true;
			}
		}

		return removed;
	}

	public boolean retainAll(IntList other) {
		boolean modified = false;

		int index = 0;
		// index advances only when the element is kept, because removeAt shifts the next value
		// into the current slot.
		while (index < size) {
			if (!other.contains(elements[index])) {
				removeAt(index);
				modified = true;
			} else {
				index++;
			}
		}

		return modified;
	}

	public int set(int index, int value) {
		if (index >= size) throw new IndexOutOfBoundsException();
		
		int oldValue = elements[index];
		elements[index] = value;
		return oldValue;
	}

	public int size() {
		return size;
	}

	public int[] toArray() {
		int[] copy = new int[size];
		System.arraycopy(elements, 0, copy, 0, size);
		return copy;
	}

	public int[] toArray(int[] other) {
		int[] result;
		
		// The caller's array is reused only when its length equals size exactly; otherwise a new
		// array is returned and other is left as it was.
		if (other.length == size) {
			System.arraycopy(elements, 0, other, 0, size);
			result = other;
		} else {
			result = toArray();
		}
		return result;
	}

	private void grow(int newSize) {
		// Ensures a request for the current length still adds one slot.
		if (newSize == elements.length) {
			newSize++;
		}
		int[] newElements = new int[newSize];

		if (fillValue != 0) {
			fill(fillValue, newElements, elements.length);
		}
		System.arraycopy(elements, 0, newElements, 0, size);
		
		elements = newElements;
	}
}
