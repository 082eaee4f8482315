package com.zenbelia.excelwriter;

/**
 * A part of a compound file that takes a run of 512-byte sectors, starting at a given index.
 */
interface Storable {
	int getSectorCount();

	/**
	 * Receives the index of the first sector the run starts at.
	 */
	void setRecordLimit(int startSector);
}
