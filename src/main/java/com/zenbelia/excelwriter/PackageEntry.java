/*
 * Common contract for package entries: a name and stream/storage flags.
 */
package com.zenbelia.excelwriter;

interface PackageEntry {

	public String getName();
	
	boolean isStream();
	
	boolean isStorage();
}
