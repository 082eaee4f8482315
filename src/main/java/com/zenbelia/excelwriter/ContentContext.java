package com.zenbelia.excelwriter;

/**
 * What a ContentBuilder gets to write one stream: the writer that takes the bytes, the stream's
 * owner, its name and its size.
 */
class ContentContext {
	private final SectorWriter stream;
	private final ContentWriter writer;
	private final String name;
	private final int size;

	/**
	 * All four values are fixed here; the context has no setters.
	 */
	ContentContext(SectorWriter stream, ContentWriter writer, String name, int size) {
		this.stream = stream;
		this.writer = writer;
		this.name = name;
		this.size = size;
	}

	SectorWriter getStream() { return stream; }

	ContentWriter getWriter() { return writer; }

	String getName() { return name; }

	int getSize() { return size; }
}
