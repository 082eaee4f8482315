package com.zenbelia.excelwriter;

/**
 * Marker for the public enumerated value classes, such as {@link AxisType}.
 */
public interface EnumeratedType {
}
