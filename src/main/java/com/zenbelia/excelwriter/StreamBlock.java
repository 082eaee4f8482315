/*
 * Base for blocks written as raw bytes: writeTo delegates to the subclass's writeBlock, which uses
 * writeBytes.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

abstract class StreamBlock implements Writable {
	
	protected void writeBytes(OutputStream stream,  byte[] bytes) throws IOException {
		stream.write(bytes);
	}
	
	abstract void writeBlock(OutputStream output) throws IOException;
	
	public void writeTo(OutputStream output) throws IOException {
		writeBlock(output);
	}
}
