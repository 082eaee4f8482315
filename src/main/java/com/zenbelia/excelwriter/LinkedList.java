package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Map from int keys to objects, kept as a red-black tree ordered by key. In each node, previous is
 * the left child and next is the right child.
 */
class LinkedList implements Cloneable, Serializable
{
	/**
	 * Null exactly when the map is empty.
	 */
	private transient KeyValueNode root = null;
    private transient int size = 0;
    /**
     * Increased by every insertion, removal and clear.
     */
    transient int modCount = 0;

	private transient volatile Set keySet = null;
    private Collection values;

	/**
	 * Prints a few lookups from a TreeMap and from this map.
	 */
	public static void main(String [] args)
	{
		TreeMap t = new TreeMap();
		t.put("0","zero");
		t.put("3","three");
		t.put("32","thirty two");
		t.put("2","two");
		t.put("1","one");
		
		System.out.println(t.get("2"));

		LinkedList d = new LinkedList();
        d.put(0,"zero");
        d.put(3,"three");
        d.put(34,"thirty four");
        d.put(32,"thirty two");
        d.put(2,"two");
        d.put(1,"one");
        System.out.println("Should read 'one': "+d.get(1));
        System.out.println("Should read 'thirty four': "+d.get(34));
	}
    /**
     * Must be called once for each node added, so that size stays equal to the node count.
     */
    private void recordInsertion()
    {
        modCount++;
        size++;
    }
    private void recordRemoval()
    {
        modCount++;
        size--;
    }


	/*
	  Constructors
	*/

	public LinkedList()
	{
	}

	public LinkedList(Map m)
	{
		putAll(m);
	}


	public LinkedList(SortedMap m)
	{
		try 
		{
			initialize(m.size(), m.entrySet().iterator(), null, null);
		} 
		catch (IOException cannotHappen)
		{
		} 
		catch (ClassNotFoundException cannotHappen)
		{
		}
	}


	private void buildFromIterator(int i, Iterator it, Object o, Object oo)
	{
	}

    /*
      Return the number of KeyValueNodes in this tree.
    */
    public int size()
    {
        return size;
    }

    // Query Operations


    /**
     * Returns <tt>true</tt> if this tree contains a mapping for the 
     * specified key.
     *
     * @param key key whose presence in the Tree map is to be tested.
     * @return <tt>true</tt> if this map contains a mapping for the specified 
     * 		  key. 
     */
    public boolean containsKey(int key)
    {
       
		// Matches on key only, so a key mapped to null still counts as present.
		return findNode(key) != null;
    }

	
	
	/**
	 * Only the sign of the result is used. The int subtraction wraps when keys are far apart:
	 * comparing Integer.MIN_VALUE with 1 gives a positive result.
	 */
	private int compareKeys(int key1, int key2)
	{
		return key1 - key2;
	}

    
    /**
     * Returns <tt>true</tt> if this map maps one or more keys to the
     * specified value.  More formally, returns <tt>true</tt> if and only if
     * this map contains a at least one mapping  mapping to a value
     * <tt>v</tt> such that <tt>(value==null ? v==null : value.equals(v))</tt>. 
     * This
     * operation requires time linear in the Tree map size.
     *
     * @param value value whose presence in the Tree map is to be tested.
     * 
     * @return <tt>true</tt> if a mapping to <tt>value</tt> exists; 
     *         <tt>false</tt> otherwise.          
     */
    public boolean containsValue(Object value)
    {
		// Null is searched separately because equals cannot be called on it. Both walks visit
		// every node, so the cost grows linearly with size.
		return (root==null ? false :
				(value==null ? hasNullValue(root) :
				 subtreeContainsValue(root, value)));
    }

	private boolean hasNullValue(KeyValueNode n)
	{
		if (n.value == null) 
			return true;
		return ((n.previous != null && hasNullValue(n.previous)) 
				|| (n.next != null && hasNullValue(n.next)));
	}

	
	private boolean subtreeContainsValue(KeyValueNode j, Object value)
	{
		if (value.equals(j.value)) 
			return true;
		return ((j.previous != null && subtreeContainsValue(j.previous, value)) 
				|| (j.next != null && subtreeContainsValue(j.next, value)));
	}
    /**
     * Returns the value to which this map maps the specified key.  Returns 
     * <tt>null</tt> if the map contains no mapping for this key.  A return
     * value of <tt>null</tt> does not <i>necessarily</i> indicate that the
     * map contains no mapping for the key; it's also possible that the map
     * explicitly maps the key to <tt>null</tt>.  The <tt>containsKey</tt> operation
     * may be used to distinguish these two cases.
     *
     * @param key key whose associated value is to be returned.
     * @return the value to which this map maps the specified key, or 
     *	       <tt>null</tt> if the map contains no mapping for the key.
     * 
     * @see #containsKey(int)
     */
    public Object get(int key)
    {
        KeyValueNode p = findNode(key);
        return (p == null ? null : p.value);
    }

	// SortedMap methods
	public int firstKey()
	{
		// leftmost returns null on an empty map, so this throws NullPointerException there; the
		// same holds for lastKey.
		return leftmost().key;
	}

	public int lastKey()
	{
		return rightmost().key;
	}


    public void putAll(Map map) 
	{
		throw new RuntimeException("Not implemented");
    }
    

	// Finds the node with the given key, or null if there is none
    private KeyValueNode findNode(int key)
    {
        // A plain binary-search descent, so the cost is bounded by the tree height.
        KeyValueNode p = root;
        while (p != null) 
		{
            int cmp = compareKeys(key, p.key);
            if (cmp == 0)
                return p;
            else if (cmp < 0)
                p = p.previous;
            else
                p = p.next;
        }
        return null;
    }
    

	
     /**
      * Gets the KeyValueNode corresponding to the specified key; if no such
      * KeyValueNode exists, then the KeyValueNode of the least existing key greater
      * than the specified key is returned.
      */
     private KeyValueNode ceilingNode(int key)
     {
        KeyValueNode p = root;
        if (p == null)
            return null;

        while (true) 
		{
            int cmp = compareKeys(key, p.key);
            if (cmp == 0) 
			{
                return p;
            } 
			else if (cmp < 0) 
			{
                if (p.previous != null)
                    p = p.previous;
                else 
                    return p;
            } 
			else 
			{
                if (p.next != null) 
				{
                    p = p.next;
                } 
				else 
				{
                    // When there is no right subtree to descend into, climb until arriving from a
                    // left child. That ancestor holds the next larger key, or is null if the key
                    // exceeds every key in the tree.
                    KeyValueNode parent = p.parent;
                    KeyValueNode prevTree_ = p;
                    while (parent != null && prevTree_ == parent.next) 
					{
                        prevTree_ = parent;
                        parent = parent.parent;
                    }
                    return parent;
                }
            }
        }
     }



     /**
      * Gets the KeyValueNode of the greatest existing key strictly less
      * than the specified key, or null if there is none.
      */
     private KeyValueNode floorNode(int key)
     {
        KeyValueNode p = root;
        if (p == null)
            return null;

        while (true) 
		{
            int cmp = compareKeys(key, p.key);
            // Equal keys take the left branch, so an exact match is never returned and the result
            // is strictly less than the key.
            if (cmp > 0) 
			{
                if (p.next != null)
                    p = p.next;
                else 
                    return p;
            } 
			else 
			{
                if (p.previous != null) 
				{
                    p = p.previous;
                } 
				else 
				{
                    // Climb until arriving from a right child. That ancestor holds the next
                    // smaller key, or is null if nothing is smaller.
                    KeyValueNode parent = p.parent;
                    KeyValueNode prevTree_ = p;
                    while (parent != null && prevTree_ == parent.previous) 
					{
                        prevTree_ = parent;
                        parent = parent.parent;
                    }
                    return parent;
                }
            }
        }
     }
    


    /**
     * Associates the specified value with the specified key in this map.
     * If the map previously contained a mapping for this key, the old
     * value is replaced.
     *
     * @param key key with which the specified value is to be associated.
     * @param value value to be associated with the specified key.
     *
     * @return previous value associated with specified key, or <tt>null</tt>
     *	       if there was no mapping for key.  A <tt>null</tt> return can
     *	       also indicate that the Tree map previously associated
     *	       <tt>null</tt> with the specified key.
     */
    public Object put(int key, Object value) 
	{
        KeyValueNode p = root;
        if (p == null) 
		{
            recordInsertion();
            root = new KeyValueNode(key, value, null);
            return null;
        }
		
        while (true) 
		{
            int cmp = compareKeys(key, p.key);
            if (cmp == 0) 
			{
                // An existing key keeps its node, and size and modCount do not change.
                return p.replaceValue(value);
			} 
			else if (cmp < 0) 
			{
                if (p.previous != null) 
				{
                    p = p.previous;
                } 
				else 
				{
                    recordInsertion();
                    p.previous = new KeyValueNode(key, value, p);
                    // The new leaf is rebalanced at once, before returning, so the colour rules
                    // hold between calls.
                    fixAfterInsertion(p.previous);
                    return null;
                }
            } 
			else 
			{ 
				// cmp > 0
                if (p.next != null) 
				{
                    p = p.next;
                } 
				else 
				{
                    recordInsertion();
                    p.next = new KeyValueNode(key, value, p);
                    fixAfterInsertion(p.next);
                    return null;
                }
            }
        }
    }
    


    /**
     * Removes the mapping for this key from this TreeMap if present.
     *
     * @param key key for which mapping should be removed
     * @return previous value associated with specified key, or <tt>null</tt>
     *	       if there was no mapping for key.  A <tt>null</tt> return can
     *	       also indicate that the map previously associated <tt>null</tt>
     *	       with the specified key.
     */
    public Object remove(int key)
    {
        KeyValueNode p = findNode(key);
        if (p == null) 
            return null;

        Object oldValue = p.value;
        deleteNode(p);
        return oldValue;
    }



    /**
     * Removes all mappings from this TreeMap.
     */
    public void clear() 
	{
        // Dropping the root discards every node at once.
        modCount++;
        size = 0;
        root = null;
    }

    // View class support

    public Object clone() 
	{
        LinkedList clone = null;
        try 
		{
            clone = (LinkedList) super.clone();
        } 
		catch (CloneNotSupportedException cannotHappen) 
		{
            throw new InternalError();
        }
		
		// Put clone into "virgin" state
        clone.root = null;
        clone.size = 0;
        clone.modCount = 0;
        clone.keySet = null;

		// Initialize clone with our mappings
        try 
		{
            clone.initialize(size, entrySet().iterator(), null, null);
        } 
		catch (IOException cannotHappen)
		{
        } 
		catch (ClassNotFoundException cannotHappen)
		{
        }

        return clone;
    }

    
    // Views

    public Set keySet() 
	{
		throw new RuntimeException("Not implemented");
	}


    /**
     * Returns a collection view of the values contained in this map.  The
     * collection's iterator will return the values in the order that their
     * corresponding keys appear in the tree.  The collection is backed by
     * the map, so changes to the map are reflected in the collection, and
     * vice-versa.  If the map is modified while an iteration over the
     * collection is in progress, the results of the iteration are
     * undefined.  The collection supports element removal, which removes
     * the associated mapping from the map, via the <tt>Iterator.remove</tt>,
     * <tt>Collection.remove</tt>, <tt>removeAll</tt>,
     * <tt>retainAll</tt> and <tt>clear</tt> operations.  It does not
     * support the <tt>add</tt> or <tt>addAll</tt> operations.
     */
    public Collection values() 
	{
		// Created once and then reused. It reads this map's nodes directly instead of holding a
		// copy.
		if (values == null) 
		{
			values = new AbstractCollection() 
				{
					private final LinkedList outer = LinkedList.this;
					
					public Iterator iterator() 
					{
						return new ValueIterator(outer);
					}
					
					public int size() 
					{
						return outer.size();
					}
					
					public boolean contains(Object o) 
					{
						// Walks the nodes in ascending key order and compares values null-safely.
						for (KeyValueNode n = outer.leftmost(); n != null; 
							 n = outer.successor(n))
							{
								if (LinkedList.nullSafeEquals(n.getValue(), o))
									return true;
							}
						return false;
					}
					
					public boolean remove(Object o) 
					{
						for (KeyValueNode n = outer.leftmost(); n != null; 
							 n = outer.successor(n)) 
							{
								if (LinkedList.nullSafeEquals(n.getValue(), o)) 
								{
									// Returns at once, because deleteNode can move the successor's
									// entry into n and restructure the tree, so stepping on from n
									// would be wrong.
									outer.deleteNode(n);
									return true;
								}
							}
						return false;
					}
					
					public void clear() 
					{
						LinkedList.this.clear();
					}
				};
		}
		return values;
	}

    
    public Set entrySet() 
	{
		throw new RuntimeException("Not implemented");
	}

    // SortedMap API methods
    
    public SortedMap subMap(Object fromKey, Object toKey) 
	{
		throw new RuntimeException("Not implemented");
	}

    public SortedMap headMap(Object toKey) 
	{
		throw new RuntimeException("Not implemented");
	}

    public SortedMap tailMap(Object fromKey) 
	{
		throw new RuntimeException("Not implemented");
	}



    /**
     * Test two values for equality.  Differs from o1.equals(o2) only in 
     * that it copes with with <tt>null</tt> o1 properly.
     */
    static boolean nullSafeEquals(Object o1, Object o2) 
	{
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * Returns null when the map is empty.
	 */
	KeyValueNode leftmost()
    {
        KeyValueNode p = root;
        if (p != null)
            while (p.previous != null)
                p = p.previous;
        return p;
    }

    KeyValueNode rightmost()
    {
        KeyValueNode p = root;
        if (p != null)
            while (p.next != null)
                p = p.next;
        return p;
    }
        
    /**
     * Returns the successor of the specified KeyValueNode, or null if no such.
     */
    KeyValueNode successor(KeyValueNode t)
    {
        if (t == null)
            return null;
        else if (t.next != null)
        {
            KeyValueNode p = t.next;
            while (p.previous != null)
                p = p.previous;
            return p;
        }
        else
        {
            KeyValueNode p = t.parent;
            KeyValueNode ch = t;
            while (p != null && ch == p.next)
            {
                ch = p;
                p = p.parent;
            }
            return p;
        }
    }


    /**
     * Balancing operations.
     *
     * Implementations of rebalancings during insertion and deletion are
     * slightly different than the CLR version.  Rather than using dummy
     * nilnodes, we use a set of accessors that deal properly with null.  They
     * are used to avoid messiness surrounding nullness checks in the main
     * algorithms.
     */

    private static boolean colorOf(KeyValueNode p)
    {
        // A missing child counts as black (true), so null leaves always satisfy the colour rules.
        return (p == null ? true : p.valid);
    }

    private static KeyValueNode parentOf(KeyValueNode p)
    {
        return (p == null ? null: p.parent);
    }

    private static void setColor(KeyValueNode p, boolean c)
    {
        if (p != null)  
			p.valid = c;
    }

    private static KeyValueNode leftOf(KeyValueNode p)
    {
        return (p == null) ? null: p.previous;
    }

    private static KeyValueNode rightOf(KeyValueNode p)
    {
        return (p == null) ? null: p.next;
    }
    
    /** From CLR */
    private void rotateLeft(KeyValueNode p)
    {
        // Requires p to have a right child. The right child takes p's place, and key order is
        // unchanged.
        KeyValueNode r = p.next;
        p.next = r.previous;
        if (r.previous != null)
		{
            r.previous.parent = p;
        }
		
        r.parent = p.parent;
        if (p.parent == null) 
		{
            root = r;
        }
		else if (p.parent.previous == p) 
		{
            p.parent.previous = r;
        } 
		else
		{
            p.parent.next= r;
        }
        r.previous = p;
        p.parent = r;
    }

    /** From CLR */
    private void rotateRight(KeyValueNode p)
    {
        // Requires p to have a left child. It mirrors rotateLeft.
        KeyValueNode l = p.previous;
        p.previous = l.next;
        if (l.next != null) 
			l.next.parent = p;
        l.parent = p.parent;
        if (p.parent == null)
            root = l;
        else if (p.parent.next == p)
            p.parent.next = l;
        else 
			p.parent.previous = l;
        l.next = p;
        p.parent = l;
    }

    /** From CLR **/
    private void fixAfterInsertion(KeyValueNode x) 
	{
        // A new node starts red so that black heights stay equal. Only red-red pairs then need
        // repairing.
        x.valid = false;

		// Repeats while x and its parent are both red.
		while (x != null && x != root && !x.parent.valid) 
		{
			if (parentOf(x) == leftOf(parentOf(parentOf(x)))) 
			{
				KeyValueNode y = rightOf(parentOf(parentOf(x)));
				// Red uncle: recolour parent, uncle and grandparent, then continue two levels up,
				// where a new red-red pair may have formed.
				if (!colorOf(y)) 
				{
					setColor(parentOf(x), true);
					setColor(y, true);
					setColor(parentOf(parentOf(x)), false);
					x = parentOf(parentOf(x));
				} 
				else 
				{
					// x is an inner grandchild. Rotating makes it an outer one, so the single
					// rotation below restores the rules.
					if (x == rightOf(parentOf(x))) 
					{
						x = parentOf(x);
						rotateLeft(x);
					}
					setColor(parentOf(x), true);
					setColor(parentOf(parentOf(x)), false);
					if (parentOf(parentOf(x)) != null)
						rotateRight(parentOf(parentOf(x)));
				}
			} 
			else 
			{ // symmetric
				KeyValueNode y = leftOf(parentOf(parentOf(x)));
				if (!colorOf(y)) 
				{
					setColor(parentOf(x), true);
					setColor(y, true);
					setColor(parentOf(parentOf(x)), false);
					x = parentOf(parentOf(x));
				} 
				else 
				{
					if (x == leftOf(parentOf(x))) 
					{
						x = parentOf(x);
						rotateRight(x);
					}
					setColor(parentOf(x), true);
					setColor(parentOf(parentOf(x)), false);
					if (parentOf(parentOf(x)) != null)
						rotateLeft(parentOf(parentOf(x)));
				}
			}
		} // while
        // The root is always black, which also covers a recolouring that reached the top.
        root.valid = true;
    }

    /**
     * Deletes the given node and rebalances the tree.
     */
    void deleteNode(KeyValueNode p) 
	{
        // If strictly internal, copy successor's element to p and then make p
        // point to successor.

        recordRemoval();

        // A node with two children takes its successor's key and value, and the successor, which
        // has at most one child, is the node actually removed. The caller's node object therefore
        // keeps existing but now holds the successor's entry.
        if (p.previous != null && p.next != null) 
		{
            KeyValueNode s = successor(p);
            p.key = s.key;
            p.value = s.value;
            p = s;
		}// p has 2 children
        
        // Start fixup at replacement KeyValueNode (if p has no children).

        KeyValueNode replacement = (p.previous != null ? p.previous : p.next);

        if (replacement != null) 
		{



            // Link replacement to parent
            replacement.parent = p.parent;
            if (p.parent == null)
                root = replacement;
            else if (p == p.parent.previous)
                p.parent.previous  = replacement;
            else
                p.parent.next  = replacement;

            // Null out links so they are OK to use by fixAfterDeletion.
            p.parent = p.next = p.previous = null;

            // Fix replacement
            if (p.valid) 
                fixAfterDeletion(replacement);


        } 
		else if (p.parent == null)   
		{ // return if we are the only node.
            root = null;
        } 
		else 
		{  //  No children. Use self as phantom replacement and unlink.
            // Rebalance before unlinking, because the fixup still needs p's parent and sibling.
            if (p.valid)
                fixAfterDeletion(p);

			if (p.parent != null) 
			{

				if (p == p.parent.previous)
					p.parent.previous = null;
				else if (p == p.parent.next)
					p.parent.next = null;
				p.parent = null;
			}
        }
    }

    /** From CLR **/
    private void fixAfterDeletion(KeyValueNode x) 
	{
        // x carries an extra black. The loop ends when x is red or is the root.
        while (x != root && colorOf(x)) 
		{
            if (x == leftOf(parentOf(x))) 
			{
                KeyValueNode sib = rightOf(parentOf(x));

                // Red sibling: rotate so that x gets a black sibling, then handle the remaining
                // cases.
                if (!colorOf(sib)) 
				{
                    setColor(sib, true);
                    setColor(parentOf(x), false);
                    rotateLeft(parentOf(x));
                    sib = rightOf(parentOf(x));
                }

                // Both nephews black: making the sibling red moves the extra black up to the
                // parent.
                if (colorOf(leftOf(sib))  && colorOf(rightOf(sib))) 
				{
                    setColor(sib,  false);
                    x = parentOf(x);
                } 
				else 
				{
                    // Far nephew black: rotate the sibling so that the far nephew becomes red
                    // before the final rotation.
                    if (colorOf(rightOf(sib))) 
					{
                        setColor(leftOf(sib), true);
                        setColor(sib, false);
                        rotateRight(sib);
                        sib = rightOf(parentOf(x));
                    }
                    setColor(sib, colorOf(parentOf(x)));
                    setColor(parentOf(x), true);
                    setColor(rightOf(sib), true);
                    rotateLeft(parentOf(x));
                    // The extra black is absorbed, so moving x to the root ends the loop.
                    x = root;
                }
            } 
			else 
			{ // symmetric
                KeyValueNode sib = leftOf(parentOf(x));

                if (!colorOf(sib)) 
				{
                    setColor(sib, true);
                    setColor(parentOf(x), false);
                    rotateRight(parentOf(x));
                    sib = leftOf(parentOf(x));
                }

                if (colorOf(rightOf(sib)) && colorOf(leftOf(sib))) 
				{
                    setColor(sib,  false);
                    x = parentOf(x);
                } 
				else 
				{
                    if (colorOf(leftOf(sib))) 
					{
                        setColor(rightOf(sib), true);
                        setColor(sib, false);
                        rotateLeft(sib);
                        sib = leftOf(parentOf(x));
                    }
                    setColor(sib, colorOf(parentOf(x)));
                    setColor(parentOf(x), true);
                    setColor(leftOf(sib), true);
                    rotateRight(parentOf(x));
                    x = root;
                }
            }
        }

        // A red x, or the root, simply becomes black, which absorbs the extra black.
        setColor(x, true);
    }


    private static final long serialVersionUID = 919286545866124006L;
    /**
     * These are the values kept in a node's valid field.
     */
    static final boolean RED   = false;
    static final boolean BLACK = true;


    /**
     * Save the state of the Tree map to a stream (i.e., serialize it).
     *
     * @serialData The <i>size</i> of the Tree map (the number of key-value
     *		   mappings) is emitted (int), followed by the key (written
     *		   as an Integer object) and value (Object) for each key-value
     *		   mapping, in key order.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
	{
        // Write out any hidden stuff
        s.defaultWriteObject();

        // Write out size (number of Mappings)
        s.writeInt(size);

        // Write out keys and values (alternating)
		for (Iterator i = entrySet().iterator(); i.hasNext(); )
		{
			KeyValueNode e = (KeyValueNode)i.next();
            // The key is written as an Integer object, so all of its bits are kept.
            s.writeObject(Integer.valueOf(e.key));
            s.writeObject(e.value);
        }
    }

    /**
     * Reconstitute the Tree map from a stream (i.e., deserialize it).
     */
    private void readObject(final ObjectInputStream s) throws IOException, ClassNotFoundException
	{
        // Read in any hidden stuff
        s.defaultReadObject();

        // Read in size
        int size = s.readInt();
        
        initialize(size, null, s, null);
    }



    void buildFromStream(int size, ObjectInputStream s, Object defaultVal) throws IOException, ClassNotFoundException
	{
        initialize(size, null, s, defaultVal);
    }

    void buildFromSortedSet(SortedSet set, Object defaultVal)
	{
        try 
		{
            initialize(set.size(), set.iterator(), null, defaultVal);
        } 
		catch (java.io.IOException cannotHappen)
		{
        } 
		catch (ClassNotFoundException cannotHappen)
		{
        }
	}

	
	/**
     * Linear time tree building algorithm from sorted data.  Can accept
     * entries from an iterator or values from a stream.
     *
     * @param size the number of keys (or KeyValueNodes) to read from the iterator 
     *             or stream.  This parameter is <em>mandatory</em> in all 
     *             cases.
     * @param it If non-null, new entries are created from entries 
     *           read from this iterator.
     * @param str If non-null, new entries are created from values
     *            read from this stream.
     * @param defaultVal if non-null, this default value is used for
     *        each value in the map.  If null, each value is read from
     *        iterator or stream, as described above.
     * @throws IOException propogated from stream reads. This cannot
     *         occur if str is null.
     * @throws ClassNotFoundException propogated from readObject.
     *         This cannot occur if str is null. 
     */
	private void initialize(int size, Iterator it, ObjectInputStream str, Object defaultVal)
	throws IOException, ClassNotFoundException
	{
		// size must equal the number of entries the iterator or stream supplies, because the shape
		// is fixed from it in advance.
		this.size = size;
		root = buildSubtree(0, 0, size-1, 
							computeDepth(size), it, str, defaultVal);
	}


	/**
	 * Recursive "helper method" that does the real work of the
	 * previous method.  Identically named parameters have
	 * identical definitions.  Additional parameters are documented
	 * below.
	 *
	 * @param level the current level of tree.
	 * @param lo the first KeyValueNode of range
	 * @param hi the last KeyValueNode of range
	 * @param redLevel the level at which new KeyValueNodes should be red.
	 *        Must be equal to computeDepth for tree of this size.
	 */
	private static KeyValueNode buildSubtree(int level, int lo, int hi, 
		int redLevel, Iterator it, ObjectInputStream str, Object defaultVal)
		throws  IOException, ClassNotFoundException
	{
		
		if (hi < lo) 
			return null;
		
		// The left subtree is built before the middle node and the right subtree after it. Entries
		// are therefore consumed in order, so the input must already be sorted by ascending key.
		int mid = (lo + hi) / 2;
		
		KeyValueNode left = null;
		if (lo < mid)
			left = buildSubtree(level+1, lo, mid - 1, redLevel, 
								it, str, defaultVal);
		
		// extract key and/or value from iterator or stream
		int key;
		Object value;
		if (it != null) 
		{
			if (defaultVal==null) 
			{
				Map.Entry entry = (Map.Entry)it.next();
				key = ((Integer)entry.getKey()).intValue();
				value = entry.getValue();
			} 
			else 
			{
				value = defaultVal;
				KeyValueNode entry = (KeyValueNode)it.next();
				key = entry.key;
			}
		} 
		else 
		{ // use stream; the stored key object is read as an Integer
			key = ((Integer) str.readObject()).intValue();
			value = (defaultVal != null ? defaultVal : str.readObject());
		}
	
		KeyValueNode middle =  new KeyValueNode(key, value, null);
		// Only the deepest level can be partly filled, and its nodes are marked red.
		if (level == redLevel)
			middle.valid = false;
		
		if (left != null)
		{
			middle.previous = left;
			left.parent = middle;
		}
		
		if (mid < hi) 
		{
			KeyValueNode right = buildSubtree(level+1, mid+1, hi, redLevel, it, str, defaultVal);
			middle.next = right;
			right.parent = middle;
		}
		
		return middle;
	}
    
	/**
	 * Counts levels as i goes size-1, i/2-1, and so on. Size 7 gives 3, and its full tree never
	 * reaches level 3, so no node is red. Size 8 gives 3 as well, and its single node at level 3
	 * is red.
	 */
	private static int computeDepth(int size) 
	{
			int level = 0;
			for (int i = size - 1; i >= 0; i = i/2 - 1)
				level++;
		return level;
	}
}
