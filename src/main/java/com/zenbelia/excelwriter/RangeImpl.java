/*
 * Wraps a FormulaRange behind the Range interface and forwards each call to it. Areas come back as
 * Area views, and any Range or Style argument is cast to RangeImpl or StyleImpl to reach its
 * underlying range or style data.
 */
package com.zenbelia.excelwriter;

class RangeImpl implements Range {

	protected FormulaRange cellRange;

	public RangeImpl(final FormulaRange cellRange) {
		this.cellRange = cellRange;
	}

	public FormulaRange getCellRange() {
		return cellRange;
	}

	public Area[] getAreas() {
		// Works on the copy from copyAreas and converts each SheetArea in order, so the result
		// holds one Area per area.
		final SheetArea[] areas = cellRange.copyAreas();
		final Area[] out = new Area[areas.length];
		for (int i = 0; i < areas.length; i++)
			out[i] = areas[i].asArea();
		return out;
	}

	public Style getFirstCellStyle() {
		return cellRange.firstArea().getRelativeCell(0, 0).getStyle().getStyle();
	}

	public Border getBorderAround() {
		return cellRange.getRangeCache().getBorder();
	}

	public Area getArea(final int index) {
		return cellRange.getArea(index).asArea();
	}

	public int getAreaCount() {
		return cellRange.getAreaCount();
	}

	public void clearContent() {
		cellRange.resetCells();
	}

	/**
	 * The argument must be a RangeImpl; any other Range implementation fails the cast with
	 * ClassCastException.
	 */
	public void joinRange(final Range range) {
		cellRange.addAreasFrom(((RangeImpl) range).getCellRange());
	}

	public void setStyle(final Style style) {
		cellRange.applyStyle(((StyleImpl) style).getStyleData());
	}

	public void applyStyle(final Style style) {
		cellRange.clearStyle(((StyleImpl) style).getStyleData());
	}
}
