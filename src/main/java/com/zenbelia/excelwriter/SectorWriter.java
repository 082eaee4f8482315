package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes at most limit bytes on to a stream; writing more is an error.
 */
class SectorWriter extends OutputStream {
	private final OutputStream os;
	private final int limit;
	private int written;

	SectorWriter(OutputStream os, int limit) {
		this.os = os;
		this.limit = limit;
	}

	public void write(int b) throws IOException {
		check(1);
		os.write(b);
		written++;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		check(len);
		os.write(b, off, len);
		written += len;
	}

	/**
	 * Fills the output with the given byte up to total bytes (the limit does not apply here).
	 */
	void padTo(int total, byte fill) throws IOException {
		// The limit is not checked, so padding may go past it. If total has already been reached,
		// nothing is written.
		for (; written < total; written++)
			os.write(fill);
	}

	private void check(int len) throws IOException {
		// The check runs before the stream is touched, so an overflow writes nothing and leaves
		// the count unchanged. For example, limit 512 with 510 written and 4 more gives "tried to
		// write 514 bytes".
		if (written + len > limit)
			throw new IOException("tried to write " + (written + len) + " bytes, only " + limit + " allowed");
	}
}
