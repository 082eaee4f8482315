package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 *  The "Typesafe Enum" idiom for {@link ChartType}.
 * 
 */
class ChartTypeValue implements StyleMarker, ChartType {
    
	protected ChartType.ChartCategory category = null;
	protected boolean threeD = false;
    
	/** The name of the ChartType. */
	protected String name;
    
	/**
	 *  Ordinal of this value; part of its registry key.
	 */
	private int ordinal;
    
	private static int nextOrdinal = 0;
	    
	private static Hashtable registry = new Hashtable();
    
	/**
	 * Create and register a ChartTypeValue object that is not 3D.
	 * @param name
	 * @param category
	 */
	private ChartTypeValue(String name, ChartType.ChartCategory category) {
		this(name, category, false);
	}

	/**
	 * Create and register a ChartTypeValue object.
	 * @param name
	 * @param category
	 * @param is3d
	 */
	public ChartTypeValue(String name, ChartType.ChartCategory category, boolean is3d) {
    	this.name = name;
    	this.category = category;
    	this.threeD = is3d;
    	this.ordinal = nextOrdinal++;
    	
    	// The key is the runtime class name joined to the ordinal, so lookupByName must be given
    	// those same two parts.
    	registry.put(getClass().getName() + ordinal, this);
    }
    
	//extends StyleMarker

    public int getOrdinal() { 
    	return ordinal;
	};

    //implements ChartType
    
	/**
	 * @return The category of the chart.
	 */
	public ChartType.ChartCategory getCategory() {
		return this.category;
	}

	/**
	 * @return True if the chart is 3D.
	 */
    public boolean is3D() {
    	return this.threeD;
    }
    
    // support methods
    protected static ChartTypeValue lookupByName(String name, int ordinal) {
    	// A missing key throws a RuntimeException rather than returning null.
    	ChartTypeValue e = 
    	  (ChartTypeValue)registry.get(name + ordinal);
        if (e != null)
        	return e;
        
        throw new RuntimeException("Unknown enumerated value: " + name + ordinal);
    }
    
    /**
     *  @return A text label for display.
     */
    public String toString() {
    	// The format is ChartType.<category>.<name>:<ordinal>, where the category part is its
    	// toString. For example, category Bar, name Clustered and ordinal 0 give
    	// ChartType.Bar.Clustered:0.
    	StringBuffer buf = new StringBuffer("ChartType.");
    	buf.append(getCategory())
    	   .append(".").append(name).append(":").append(ordinal);
    	return buf.toString();
    }

    public String getName() {
    	return name;
    }

}
