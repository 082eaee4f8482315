package com.zenbelia.excelwriter;

/**
 * One 512-byte sector as read from a compound file, before it is known what it holds.
 */
class RawSource implements ContentSource {
	private final byte[] data = new byte[512];

	/**
	 * Copies the sector starting at offset; bytes past the end of the source stay 0.
	 */
	RawSource(final byte[] source, final int offset) {
		// The copy length is clamped to 0..512. With a 700-byte source and offset 512, 188 bytes
		// are copied and the rest stay 0.
		System.arraycopy(source, offset, data, 0, Math.max(0, Math.min(512, source.length - offset)));
	}

	public byte[] getBytes() {
		return data;
	}
}
