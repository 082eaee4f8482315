package com.zenbelia.excelwriter;

/**
 * A 16-byte class id (of a storage or a property set section).
 */
class ContentItem {
	private final byte[] bytes = new byte[16];

	ContentItem(byte[] src, int offset) {
		// The 16 bytes are copied, so later changes to src do not reach this id.
		System.arraycopy(src, offset, bytes, 0, 16);
	}

	byte[] getBytes() { return bytes; }

	int getSize() { return bytes.length; }

	void writeTo(byte[] dst, int offset) {
		System.arraycopy(bytes, 0, dst, offset, 16);
	}
}
