package com.zenbelia.excelwriter;

/**
 * The party that owns a stream built on demand; it is handed back to the ContentBuilder through
 * the ContentContext.
 */
interface ContentWriter {
}
