package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
* Event class used to pass outline changes into the row and column
* models.
*/

class OutlineEvent {

    /**
     * Fixed at construction; it decides which of getRowModel or getColumnModel returns instead of
     * throwing.
     */
    private EventType eventType;

    /**
    * Used for Row outline changes
    */
    private RowData rowModel;

    /**
    * Column outline changes
    */
    private ColumnModel columnModel;

    /**
    * The worksheet context of the event.
    */
    private SheetModel context;

    /**
     * The action associated with this row or column event.
     */
    private OutlineAction action;

    /**
    * Creates an OutlineEvent of the given type
    */
    private OutlineEvent(EventType t, OutlineAction action, SheetModel ctx) {
	eventType = t;
	this.action = action;
	context = ctx;
    }

    
    /**
    * Returns the enumerated type for the event.  Used to determine what
    * type of event callbacks have been made.
    */
    public EventType getEventType() { return eventType; }

    
    /**
    * Returns the action to perform for the event, this can be
    * incrementLevel, or decrementLevel
    */
    public OutlineAction getAction() { return action; }


    /**
    * Used internally to set the RowData.
    */
    private void setRowModel(RowData model) { rowModel = model; }


    /**
    * Used internally to set the Column Model
    */
    private void setColumnModel(ColumnModel model) {
	columnModel = model;
    }


    /**
    * Returns the column model.  Throws ExcelWriterException if
    * column models are not supported by this call.
    */
    public ColumnModel getColumnModel() {
	// Only column events carry a column model; on any other type this throws rather than return
	// null.
	if(eventType == EventType.columnOutlineChanged)
	    return columnModel;
	throw new ExcelWriterException("ColumnModel not supported in this event type: " +
				       eventType.toString());
    }


    /**
    * Returns the row model.  Throws ExcelWriterException if
    * row models are not supported.
    */
    public RowData getRowModel() {
	// Only row events carry a row model; on any other type this throws rather than return null.
	if (eventType == EventType.rowOutlineChanged) {
	    return rowModel;
	}
	throw new ExcelWriterException("ColumnModel not supported in this event type: " +
				       eventType.toString());
    }


    /**
    * Provides access to the context
    */
    public SheetModel getContext() { return context; }

    /**
     * Used to simplify creating an event.
     */
    public static OutlineEvent
    rowEvent(RowData model, OutlineAction action, SheetModel ctx) {
	OutlineEvent e = new OutlineEvent(EventType.rowOutlineChanged, action, ctx);
	e.setRowModel(model);
	return e;
    }


    /**
     * Used to simplify creating an event.
     */
    public static OutlineEvent
    columnEvent(ColumnModel model, OutlineAction action, SheetModel ctx) {
	OutlineEvent e = new OutlineEvent(EventType.columnOutlineChanged, action, ctx);
	e.setColumnModel(model);
	return e;
    }

    /**
    * Action to perform for the event
    */
    static class OutlineAction implements StyleMarker {
	protected String label;
	private int ordinal;
	/**
	 * Shared by every instance created through the one-argument constructor, so ordinals follow
	 * creation order: incrementLevel gets 0 and decrementLevel gets 1.
	 */
	private static int nextOrdinal = 0;
	/**
	 * Keyed by class name plus ordinal; it must be initialised before the constants below, which
	 * register themselves as they are built.
	 */
	private static Hashtable registry      = new Hashtable();

	/** 
	* When this action is processed the outline will increment one level
	*/
	public static final OutlineAction
	incrementLevel      = new OutlineAction("Increment outline level");

	/** 
	* When this action is processed the outline will decrement one level
	*/
	public static final OutlineAction
	decrementLevel      = new OutlineAction("Decremnt outline level");

	/**
	* Constructs a new class OutlineAction
	*/
	protected OutlineAction(String label) {
	    this.label = label;
	    this.ordinal = nextOrdinal++;
	    // A later instance with the same class and ordinal replaces the earlier one in the
	    // registry.
	    registry.put(this.getClass().getName()+this.ordinal, this);
	}


	/** 
	* Constructor for being called by subclass.  Handles ordinal
	* numbering to make subclasses work.
	*/
	protected OutlineAction(String label, int ordinal ) {
	    this.label = label;
	    this.ordinal = ordinal;
	    // Resets the shared counter, so the next one-argument instance takes this same ordinal and
	    // replaces this one in the registry.
	    this.nextOrdinal = ordinal;
	    registry.put(this.getClass().getName()+this.ordinal, this);
	}
	
	
	/**
	*returns the label of the action
	*/
	public String toString() { return this.label; }
	public int getOrdinal() { return ordinal; }
        
	 /**
	* Returns the singleton instance by name and ordinal
	* @param name - name of the type
	* @param ordinal - ordinal of the type
	* @return The matching instance.
	*/
        protected static OutlineAction lookupByName(String name, int ordinal) {
            // The key is the class name followed directly by the ordinal as text.
            OutlineAction label = (OutlineAction)registry.get(name + ordinal);
            if (label != null) {
                return label;
            }
            throw new RuntimeException("Unknown enumerated value: "
                                       + name + ordinal);
        }
	
	    
        /**
 	* Returns the singleton instance by class and ordinal
 	* @param clazz - class of the type
 	* @param ordinal - ordinal of the type
 	* @return The matching instance.
 	* @exception RuntimeException if ordinal is not found.
 	*/
        public static OutlineAction lookupByClass(Class clazz, int ordinal) {
            String name = clazz.getName();
            OutlineAction label = (OutlineAction)registry.get(name + ordinal);
            if (label != null) {
                return label;
            }
            throw new RuntimeException("Unknown enumerated value: "
                                       + name + ordinal);	    
        }	
        
    }

    /**
    * Type of the event.  This is enumerated so the callback can determine
    * whether it is being called for a row or column event.
    */
    static class EventType implements StyleMarker {

	protected String label;
	private int ordinal;        
	/**
	 * Ordinals follow creation order: rowOutlineChanged is 0 and columnOutlineChanged is 1.
	 */
	private static int nextOrdinal = 0;
        /**
         * Must be initialised before the constants below, which register themselves from their
         * constructors.
         */
        private static Hashtable registry      = new Hashtable();
	
	    
        /**
 	* Row event scheme.
 	*/
        public static final EventType rowOutlineChanged      = new EventType("Row outline level changed");



        /**
 	* Column event scheme.
 	*/
        public static final EventType columnOutlineChanged   = new EventType("Column outline level changed");



        /**
        * Constructor for non-subclassed objects
        */
        protected EventType(String label) {
            this.label = label;
            this.ordinal = nextOrdinal++;
            registry.put(this.getClass().getName()+this.ordinal, this);
        }
    

        /**
        * Constructor for use by subclasses; sets the ordinal explicitly.
        */
        protected EventType(String label, int ordinal ) {
            this.label = label;
            this.ordinal = ordinal;
            // Resets the shared counter, so the next one-argument instance reuses this ordinal and
            // its registry key.
            this.nextOrdinal = ordinal;
            registry.put(this.getClass().getName()+this.ordinal, this);
        }


 	/**
 	* Returns name of event type
        */
        public String toString() { return this.label; }


 	/**
 	* Returns the ordinal of the event type
        */
        public int getOrdinal() { return ordinal; }

	    
        /**
 	* Returns the singleton instance by name and ordinal
 	* @param name - name of the event type
 	* @param ordinal - ordinal of the event type
 	* @return The matching instance.
 	* @exception RuntimeException if ordinal is not found.
 	*/
        protected static EventType lookupByName(String name, int ordinal) {
            EventType label = (EventType)registry.get(name + ordinal);
            if (label != null) {
                return label;
            }
            throw new RuntimeException("Unknown enumerated value: "
                                       + name + ordinal);
        }
	
	    
        /**
 	* Returns the singleton instance by class and ordinal
 	* @param clazz - class of the event type
 	* @param ordinal - ordinal of the event type
 	* @return The matching instance.
 	* @exception RuntimeException if ordinal is not found.
 	*/
        public static EventType lookupByClass(Class clazz, int ordinal) {
            String name = clazz.getName();
            // The key is the class name followed directly by the ordinal, for example the class
            // name then "0" for rowOutlineChanged.
            EventType label = (EventType)registry.get(name + ordinal);
            if (label != null) {
                return label;
            }
            throw new RuntimeException("Unknown enumerated value: "
                                       + name + ordinal);	    
        }
    }
}
