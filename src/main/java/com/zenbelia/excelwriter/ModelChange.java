package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Model change object.  This class provides access to the 
 * details about a change in the row/column model.
 */
class ModelChange
{
	/**
	 * Row or column index
	 */
	private int index = -1;

	/** 
	 * Type of model change
	 */
	private ChangeType type;
	/**
	 * Object that represents the change.
	 */
	private ItemHolder source;
	
	/**
	 * For insertions and removals, this is the index of the new row/column.
	 */
	private int newIndex = -1;
	
	private RowData rowModel = null;
	private ColumnModel columnModel = null;
	private double oldSize = 0.0;
	
	/**
	 * Internal constructor
	 */
	private ModelChange(ChangeType type, ItemHolder changedItem)
	{
		this.type = type;
		this.source = changedItem;
	}
	
	/**
	 * The index of the changed row or column.
	 */
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * Set the index of the changed row or column.
	 */
	public void setIndex(int newValue)
	{
		index = newValue;
	}

	/**
	 * Returns the type of change
	 */
	public ChangeType getType()
	{
		return type;
	}
	
	private void setNewIndex(int newIndex)
	{
		this.newIndex = newIndex;
	}
	
	private void setRowModel(RowData srcRow)
	{
		this.rowModel = srcRow;
	}
	
	private void setColumnModel(ColumnModel srcColumn)
	{
		this.columnModel = srcColumn;
	}
	
	private void setOldSize(double newVal)
	{
		this.oldSize = newVal;
	}

	/**
	 * For rows and column resize operations, this is the old height or width, respectively
	 */
	public double getOldSize()
	{
		// Only resize changes carry an old size; the other types throw.
		if (type != ChangeType.ROW_RESIZED && type != ChangeType.COLUMN_RESIZED)
			throw new ExcelWriterException("OldSize not supported for the type " + type.toString());
		
		return oldSize;
	}	
	

	/** 
	 * For row/column insertions and removals, this is the index of the new row.
	 */
	public int getNewIndex()
	{
		// Resize changes have no new index; the other types, including INVALID, return it.
		if (type == ChangeType.ROW_RESIZED || type == ChangeType.COLUMN_RESIZED)
			throw new ExcelWriterException("Index not supported for the type " + type.toString());
			
		return newIndex;		
	}
	
	/** 
	 * For row insertions and removals, this is the row model that is being added/deleted.  In
	 * the case of the row removals, the object is de-bound from its worksheet but still available for
	 * use in the notification event.
	 */
	public RowData getRowModel()
	{
		// ROW_RESIZED is allowed here, though rowResized is the only resize factory that sets a
		// row model.
		if (type != ChangeType.ROW_RESIZED && type != ChangeType.ROW_ADDED && type != ChangeType.ROW_DELETED)
			throw new ExcelWriterException("RowModel not supported for the type " + type.toString());	
			
		return rowModel;
	}

	/** 
	 * For column insertions, removals and resizes, this is the column model that is affected.
	 */
	public ColumnModel getColumnModel()
	{
		if (type != ChangeType.COLUMN_RESIZED && type != ChangeType.COLUMN_ADDED && type != ChangeType.COLUMN_DELETED)
			throw new ExcelWriterException("ColumnModel not supported for the type " + type.toString());	

		return columnModel;
	}
	
	/** 
	 * An object that represents the container in which the event occurred.
	 */
	public ItemHolder getSource()
	{
		return source;
	}
	
	
	/**
	 * Returns the index of the source, the sheet on which the change happened.
	 */
	public int getSourceIndex()
	{
		return source.getIndex();
	}
	
	/**
	 * Factory method, row removed
	 */
	public static ModelChange rowDeleted(ItemHolder src, int index, RowData srcRow)
	{
		ModelChange result = new ModelChange(ChangeType.ROW_DELETED, src);
		result.setNewIndex(index);
		result.setRowModel(srcRow);
		return result;
	}

	/**
	 * Factory method, column removed
	 */
	public static ModelChange columnDeleted(ItemHolder src, int index, ColumnModel srcColumn)
	{
		ModelChange result = new ModelChange(ChangeType.COLUMN_DELETED, src);
		result.setNewIndex(index);
		result.setColumnModel(srcColumn);
		return result;
	}
	
	/**
	 * Factory method, row added
	 */
	public static ModelChange rowAdded(ItemHolder src, int index, RowData srcRow)
	{
		ModelChange result = new ModelChange(ChangeType.ROW_ADDED, src);
		result.setNewIndex(index);
		result.setRowModel(srcRow);
		return result;
	}
	
	/**
	 * Factory method, column added
	 */
	public static ModelChange columnAdded(ItemHolder src, int index, ColumnModel srcColumn)
	{
		ModelChange result = new ModelChange(ChangeType.COLUMN_ADDED, src);
		result.setNewIndex(index);
		result.setColumnModel(srcColumn);
		return result;
	}

	/**
	 * Factory method, row resized
	 */
	public static ModelChange rowResized(ItemHolder src, RowData srcRow, double oldSize)
	{
		ModelChange result = new ModelChange(ChangeType.ROW_RESIZED, src);
		result.setRowModel(srcRow);
		result.setOldSize(oldSize);
		return result;
	}

	/**
	 * Factory method, column resized
	 */
	public static ModelChange columnResized(ItemHolder src, ColumnModel srcColumn, double oldWidth)
	{
		ModelChange result = new ModelChange(ChangeType.COLUMN_RESIZED, src);
		result.setOldSize(oldWidth);
		result.setColumnModel(srcColumn);
		return result;
	}
	
	public static ModelChange invalid(int oldRecordCount)
	{
		// The source only reports the old record count through getIndex.
		return new ModelChange(ChangeType.INVALID, new IndexedSource(oldRecordCount));
	}
	
	/** 
	 * Type of a row or column model change.
	 */
	static class ChangeType
		implements StyleMarker
	{
	    protected String description;
	    private int ordinal;
	    private static int nextOrdinal = 0;

	    private static Hashtable registry = new Hashtable();

	    // Instance names for the types of changes
		/**
		 * Row has been removed from the rows collection.
		 */
		public static final ChangeType ROW_DELETED = new ChangeType("Row Deleted");
		
		/**
		 * A row has been added to the rows collection.
		 */
		public static final ChangeType ROW_ADDED = new ChangeType("Row Added");

		/**
		 * Columns has been removed from the columns collection.
		 */
		public static final ChangeType COLUMN_DELETED = new ChangeType("Column Deleted");
		
		/**
		 * A column has been added to the columns collection.
		 */
		public static final ChangeType COLUMN_ADDED = new ChangeType("Column Added");
		
		/**
		 * A row has been resized.
		 */
		public static final ChangeType ROW_RESIZED = new ChangeType("Row Resized");
		
		/**
		 * A column has been resized.
		 */
		public static final ChangeType COLUMN_RESIZED = new ChangeType("Column Resized");
		
		/**
		 * An invalid change.
		 */
		public static final ChangeType INVALID = new ChangeType("XTI's values are both -1, thus invalid");
	    
	    /**
	     * Constructor used to define the enumeration-based static readonlies
	     * @param newDescription Description of the enumeration
	     */
	    protected ChangeType(String newDescription)
	    {
	        description = newDescription;
	        // Ordinals come from declaration order, starting at 0 with ROW_DELETED.
	        ordinal = nextOrdinal++;
	        // Registry key is the class name followed by the ordinal, for example a name ending in
	        // "ChangeType0".
	        registry.put(new StringBuffer().append(this.getClass().getName()).append(ordinal).toString(), this);
	    }

	    /**
	     * Constructor used to define the enumeration-based static readonlies
	     */
	    protected ChangeType(String newDescription, int newOrdinal)
	    {
	        description = newDescription;
	        ordinal = newOrdinal;
	        // The next automatic ordinal repeats this one rather than following it, so mixing the
	        // two constructors can produce duplicate keys that overwrite each other.
	        nextOrdinal = ordinal;
	        registry.put(new StringBuffer().append(this.getClass().getName()).append(ordinal).toString(), this);
	    }

	    /**
	     * Returns a string representation of the value.
	     */
	    public String toString()
	    {
	        return description;
	    }

	    /**
	     * @return Returns an ordinal identifying a unique elements in the enumeration
	     */
	    public int getOrdinal()
	    {
	        return ordinal;
	    }

	    /**
	     * Looks up an enumeration element by class name and ordinal.
	     * @param key The class name
	     * @param ordinal The ordinal
	     */
	    protected static ChangeType lookupByKey(String key, int ordinal)
	    {
	        ChangeType result = (ChangeType)registry.get(new StringBuffer().append(key).append(ordinal).toString());
	        if (result != null)
	            return result;

	        // An unknown key or ordinal throws rather than returning null.
	        throw new RuntimeException(new StringBuffer().append("Unknown enumerated value: ").append(key).append(ordinal).toString());
	    }

	    /**
	     * Lookup method for enum values.
	     * @param aClass The class of the enumeration
	     * @param argOrdinal The ordinal
	     */
	    public static ChangeType lookup(Class aClass, int argOrdinal)
	    {
	        String key = aClass.getName();
	        ChangeType result = (ChangeType)registry.get(new StringBuffer().append(key).append(argOrdinal).toString());
	        if (result != null)
	            return result;

	        throw new RuntimeException(new StringBuffer().append("Unknown enumerated value: ").append(key).append(argOrdinal).toString());
	    }
	}

	private static class IndexedSource
		implements ItemHolder
	{
		private int index;
		public IndexedSource(int index)
		{
			this.index = index;
		}
		
		public void addListener(SheetRecordListener item) 
		{
		}

		public void removeListener(SheetRecordListener item)
		{
		}

		public int getIndex()
		{
			return index;
		}
	}
}
