package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A part of a compound file that writes its own bytes.
 */
interface Writable {
	/**
	 * Any IOException from the given stream is passed to the caller.
	 */
	void writeTo(OutputStream os) throws IOException;
}
