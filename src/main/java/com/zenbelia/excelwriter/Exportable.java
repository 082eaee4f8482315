package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * A part of a compound file that can show itself for inspection.
 */
interface Exportable {
	/**
	 * Returns an Object array and a raw Iterator, so callers cast what they get.
	 */
	Object[] getPreview();

	Iterator getChildren();

	boolean isDocument();

	String describe();
}
