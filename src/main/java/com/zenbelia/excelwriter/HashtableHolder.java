package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Holds an internal hash table so that it can be shared between
 * elements that want to keep track of a state.
 */
class HashtableHolder
{
	private Hashtable table = null;

	/**
	 * Creates a new <code>HashtableHolder</code> instance holding
	 * the given hash table.
	 * @param table Hash table to hold
	 */
	public HashtableHolder(Hashtable table)
	{
		// The table is stored as given, not copied, and may be null.
		this.table = table;
	}

	/**
	 * Gets the hash table held by the object.
	 * @return Hash table
	 */
	public Hashtable getTable()
	{
		return this.table;
	}

}
