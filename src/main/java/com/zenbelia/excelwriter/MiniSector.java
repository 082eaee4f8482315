package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A block of 64 bytes of a small stream, kept in the mini stream of the root entry.
 */
class MiniSector extends StreamBlock implements ContentSource {
	static final int SIZE = 64;

	private final byte[] data = new byte[SIZE];

	/**
	 * Copies the block starting at offset; bytes past the end of the source are padding.
	 */
	MiniSector(final byte[] source, final int offset) {
		// Fill first, so that any byte the source does not supply is a pad byte.
		Arrays.fill(data, Sector.getPadByte());
		// The length is capped at 64. It is kept at 0 or more, so an offset at or past the end of
		// the source gives a block made only of pad bytes.
		System.arraycopy(source, offset, data, 0, Math.max(0, Math.min(SIZE, source.length - offset)));
	}

	public byte[] getBytes() { return data; }

	/**
	 * The size in bytes of the given number of mini sectors.
	 */
	static int calcSize(final int count) { return count * SIZE; }

	/**
	 * Cuts the first size bytes into mini sectors.
	 */
	static MiniSector[] fromBytes(final byte[] bytes, final int size) {
		// Rounds up: 65 bytes give 2 mini sectors, and 0 bytes give none.
		MiniSector[] sectors = new MiniSector[(size + SIZE - 1) / SIZE];
		for (int i = 0; i < sectors.length; i++)
			sectors[i] = new MiniSector(bytes, i * SIZE);
		return sectors;
	}

	/**
	 * Cuts the first size bytes of the given sectors into mini sectors.
	 */
	static MiniSector[] fromSectors(final Sector[] sectors, final int size) throws IOException {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (int i = 0; i < sectors.length; i++)
			sectors[i].writeTo(os);
		// The sectors are written out in full; fromBytes then keeps only the first size bytes.
		return fromBytes(os.toByteArray(), size);
	}

	/**
	 * Copies dst.length bytes, starting at offset, out of the given mini sectors.
	 */
	static void copyFromSectors(final MiniSector[] sectors, final byte[] dst, final int offset) {
		for (int done = 0; done < dst.length; ) {
			int pos = offset + done;
			// Never crosses a mini sector boundary. For example, offset 100 first copies 28 bytes,
			// taken from sector 1 at position 36.
			int len = Math.min(SIZE - pos % SIZE, dst.length - done);
			System.arraycopy(sectors[pos / SIZE].data, pos % SIZE, dst, done, len);
			done += len;
		}
	}

	void writeBlock(OutputStream os) throws IOException { writeBytes(os, data); }
}
