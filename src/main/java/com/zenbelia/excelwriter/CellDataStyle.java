package com.zenbelia.excelwriter;

/**
 * Public style of a single cell, row or column, over its CellStyleData.
 */
class CellDataStyle extends StyleImpl implements CellStyle {

    /**
     * All state comes from the given CellStyleData, handed on to StyleImpl.
     */
    public CellDataStyle(CellStyleData styleData) {
        super(styleData);
    }
}
