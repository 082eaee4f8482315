/*
 * Defines a fixed set of data label placement constants, each pairing a display name with an
 * integer code, and maps a code back to its constant through fromCode. Every constant adds itself
 * to a shared table as it is built.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Placement values for data labels.
 */
class DataLabelPlacement
{

	/**
	 * Must stay declared above the constants, because static fields initialize in textual order
	 * and the constructors would otherwise put entries into a null table.
	 */
	private static final Hashtable registry = new Hashtable(10);
	public static final DataLabelPlacement DEFAULT = new DataLabelPlacement("Default", 0);
	public static final DataLabelPlacement OUTSIDE = new DataLabelPlacement("Outside", 1);
	public static final DataLabelPlacement INSIDE = new DataLabelPlacement("Inside", 2);
	public static final DataLabelPlacement CENTER = new DataLabelPlacement("Center", 3);
	public static final DataLabelPlacement AXIS = new DataLabelPlacement("Axis", 4);
	public static final DataLabelPlacement ABOVE = new DataLabelPlacement("Above", 5);
	public static final DataLabelPlacement BELOW = new DataLabelPlacement("Below", 6);
	public static final DataLabelPlacement LEFT = new DataLabelPlacement("Left", 7);
	public static final DataLabelPlacement RIGHT = new DataLabelPlacement("Right", 8);
	public static final DataLabelPlacement AUTO = new DataLabelPlacement("Auto", 9);
	public static final DataLabelPlacement MOVED = new DataLabelPlacement("Moved", 10);
	private String name = null;
	private int code = 0;

	private DataLabelPlacement(String name, int value)
	{
		this.code = value;
		this.name = name;
		// A second constant with the same code would replace the first entry, so fromCode would
		// then return the later one.
		registry.put(new Integer(value), this);
	}

	public int getCode()
	{
		return this.code;
	}

	public String getName()
	{
		return this.name;
	}

	public String toString()
	{
		return "RecordTEXT_DataLabelPlacement:" + this.name + ":" + this.code;
	}

	public static DataLabelPlacement fromCode(int code)
	{
		// Codes with no constant have no entry and yield null; for example, fromCode(11) returns
		// null.
		return (DataLabelPlacement) registry.get(new Integer(code));
	}
	
}
