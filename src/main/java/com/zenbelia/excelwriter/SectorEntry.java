package com.zenbelia.excelwriter;

/**
 * A four-byte little-endian int at a fixed offset of a sector buffer.
 */
class SectorEntry {
	private final int offset;

	SectorEntry(int offset) {
		this.offset = offset;
	}

	/**
	 * This writes 4 bytes at the fixed offset. The buffer is not kept.
	 */
	void writeValue(int value, byte[] buffer) {
		ByteUtils.writeInt(buffer, offset, value);
	}
}
