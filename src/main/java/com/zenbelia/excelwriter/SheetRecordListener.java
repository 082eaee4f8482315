package com.zenbelia.excelwriter;

/**
 * Implemented by collections that must react to sheet index changes, such as removals and
 * reorders.
 */
interface SheetRecordListener extends ListenerMarker {

	/**
	 * Used to notify a listener of a change that may affect its records.
	 * @param record - a ModelChange record that has information about the 
	 * 			change to make.
	 */
	public void onRecord(ModelChange record);
}
