package com.zenbelia.excelwriter;

/**
 * Marker interface for listener interfaces.
 */
interface ListenerMarker {
}
