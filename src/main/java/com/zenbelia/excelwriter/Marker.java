package com.zenbelia.excelwriter;

/**
 * Marker interface for the contexts handed to elements that accept items.
 */
interface Marker {
}
