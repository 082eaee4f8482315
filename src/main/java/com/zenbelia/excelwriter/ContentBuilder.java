package com.zenbelia.excelwriter;

/**
 * Writes the content of a stream on demand, when the compound file is written.
 */
interface ContentBuilder {
	/**
	 * Gets the stream's writer, owner, name and size through the context.
	 */
	void build(ContentContext context);
}
