package com.zenbelia.excelwriter;

/**
 * This interface declares a method used for filtering shapes based on their
 * parameters.
 */
interface ShapeFilter {
    /**
     * Tests whether a shape matches this filter.
     *
     * @param shape The <code>ShapeElement</code> to check.
     * @return <code>true</code> if the shape matches.
     */
    boolean matches(ShapeElement shape);
}
