/*
 * Exposes a StyleImpl backed by a CellFormat2 as a GlobalStyle, keeping its own reference.
 */
package com.zenbelia.excelwriter;

class StyleAdapter extends StyleImpl implements GlobalStyle {

	protected CellFormat2 styleData;

	public StyleAdapter(final CellFormat2 styleData) {
		super(styleData);
		this.styleData = styleData;
	}
}
