package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Defines a Java Object which we can append multiple values to and which
 * reports how many values have been stored.
 *
 */
interface ValueSink
{
	/**
	 * @returns the number of values currently stored.
	 */
	int getCount() throws IOException;
	
	/**
	 * @returns the index of the newly added value
	 */
	int store(Object o) throws IOException, ExcelException;
}
