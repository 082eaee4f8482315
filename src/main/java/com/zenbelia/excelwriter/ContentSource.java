package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A block of stream content that hands out its bytes.
 */
interface ContentSource {
	/**
	 * Throws IOException when the bytes cannot be produced.
	 */
	byte[] getBytes() throws IOException;
}
