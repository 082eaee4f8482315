package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A block of 512 bytes of document data.
 */
class Sector extends StreamBlock {
	/** Used to pad the end of a sector */
	private final static byte PAD_BYTE = (byte) 0xff;

	/** The underlying data */
	private byte[] data;

	/** the number of actual data bytes read into the sector */
	private int length;


	/***
	 * Allocates a new empty sector of exactly 512 bytes, filled with the pad byte.
	 */
	private Sector() {
		// New sectors start filled with the pad byte, so any tail a read does not reach stays
		// padded.
		this.data = new byte[512];
		Arrays.fill(data, PAD_BYTE);
	}

	/***
	 * Creates a new sector holding the bytes of the given source.
	 * @param data the dataSource to read from.
	 */
	public Sector(final RawSource data) throws IOException {
		// The length is the raw source's byte count, which need not be 512. Such a sector counts
		// as partial.
		this.data = data.getBytes();
		this.length = this.data.length;
	}

	/***
	 * Creates a new sector of data read from the given stream.
	 * @param is a stream to read data from
	 */
	public Sector(final InputStream is) throws IOException {
		this();

		// A short read leaves the rest of the sector as pad bytes.
		this.length = is.readNBytes(data, 0, data.length);
	}

	/***
	 * Get the number of valid bytes read from the original file.
	 * @return The length of the original block.
	 */
	public int getLength() { return length; }

	/***
	 * Determines if the sector contains less than a full sector of data.
	 * @return <code>true</code> if this is a partial sector.
	 */
	public boolean isPartial() { return length != 512; }

	public static byte getPadByte() { return PAD_BYTE; }

	/**
	 * Splits a byte array into an array of sectors.
	 * @param bytes the byte array to resolve to sectors
	 * @param size The size, in bytes, of the document.
	 * @return The corresponding array of sectors.
	 */
	public static Sector[] fromBytes(final byte[] bytes, final int size) {
		// The sector count comes from size, not bytes.length. For example, size 1000 gives 2
		// sectors, and bytes beyond 1024 are ignored.
		int numSectors = (size + 512 - 1) / 512;
		Sector[] sectors = new Sector[numSectors];
		for (int sectorIndex = 0, sourceIndex = 0;
		     sectorIndex < sectors.length;
		     sectorIndex++, sourceIndex += 512) {
			// Sectors built here keep length 0, so getLength reports 0 and isPartial is true for
			// them.
			sectors[sectorIndex] = new Sector();
			if (sourceIndex < bytes.length) {
				int length = Math.min(512, bytes.length - sourceIndex);
				System.arraycopy(bytes, sourceIndex, sectors[sectorIndex].data, 0, length);
				if (length != 512) {
					Arrays.fill(sectors[sectorIndex].data, length, 512, PAD_BYTE);
				}
			} else {
				Arrays.fill(sectors[sectorIndex].data, PAD_BYTE);
			}
		}
		return sectors;
	}

	/***
	 * Copies a set of sectors into a single contiguous byte array.
	 */
	public static void copyFromSectors(final Sector[] sectors, final byte[] dst, final int offset) {
		// The sectors must cover offset through offset + dst.length. For example, offset 700 with
		// dst.length 600 starts in sector 1 at 188, copies 324 bytes, then ends with 276 bytes
		// from sector 2.
		final int firstSector = offset / 512;
		final int firstSectorOffset = offset % 512;
		final int lastSector = (offset + dst.length - 1) / 512;
		if (firstSector == lastSector)
			// Read only some data from the first sector.
			System.arraycopy(sectors[firstSector].data, firstSectorOffset, dst, 0, dst.length);
		else {
			int dstPos = 0;
			// Read the rest of this sector.
			System.arraycopy(sectors[firstSector].data, firstSectorOffset, dst, dstPos, 512 - firstSectorOffset);
			dstPos += 512 - firstSectorOffset;
			// Copy any whole sectors we have.
			for (int sectorIndex = firstSector + 1; sectorIndex < lastSector; sectorIndex++) {
				System.arraycopy(sectors[sectorIndex].data, 0, dst, dstPos, 512);
				dstPos += 512;
			}
			// Copy the remaining part of the last sector.
			System.arraycopy(sectors[lastSector].data, 0, dst, dstPos, dst.length - dstPos);
		}
	}

	/**
	 * Write the contents of the block to a stream.
	 * @param os the <code>OutputStream</code> to write to.
	 * @throws IOException if the underlying stream throws it.
	 */
	void writeBlock(OutputStream os) throws IOException { writeBytes(os, data); }
}
