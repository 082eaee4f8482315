/*
 * Maps numeric object link codes to shared named instances through a static registry that every
 * constructor call fills.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

class ObjectLinkType
{

	/**
	 * Declared before the constants, so it already exists when their constructors register
	 * themselves.
	 */
	private static final Hashtable registry = new Hashtable(10);

	public static final ObjectLinkType CHART_TITLE = new ObjectLinkType("ChartTitle", 1);
	public static final ObjectLinkType Y_AXIS_TITLE = new ObjectLinkType("YAxisTitle", 2);
	public static final ObjectLinkType X_AXIS_TITLE = new ObjectLinkType("XAxisTitle", 3);
	public static final ObjectLinkType DATA_LABEL = new ObjectLinkType("DataLabel", 4);
	public static final ObjectLinkType Z_AXIS_TITLE = new ObjectLinkType("ZAxisTitle", 7);

	private String name = null;
	private int code = 0;

	private ObjectLinkType(String name, int id)
	{
		this.code = id;
		this.name = name;

		ObjectLinkType.registry.put(new Integer(code), this);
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
		return "RecordOBJECTLINK_LinkType:" + this.name + ":" + this.code;
	}

	public static ObjectLinkType fromCode(int code)
	{
		ObjectLinkType linkType = (ObjectLinkType) ObjectLinkType.registry.get(new Integer(code));
		if(linkType == null)
		{
			// The new instance registers itself in its constructor, so fromCode(5) creates
			// "Unknown" with code 5 once, and later calls return that same object.
			linkType = new ObjectLinkType("Unknown", code);
		}
		return linkType;
	}
}
