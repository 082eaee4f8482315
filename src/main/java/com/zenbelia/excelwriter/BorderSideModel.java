/*
 * Exposes one side of a border held by a BorderApplier, forwarding color and line-style reads and
 * writes tagged with its Border.Part, and lazily creates a single BorderPartWrapper view of
 * itself.
 */
package com.zenbelia.excelwriter;

class BorderSideModel {

	private BorderPart borderPart = null;
	private BorderApplier borders;
	private Border.Part part;

	public BorderSideModel(BorderApplier borders, Border.Part part) {
		this.borders = borders;
		this.part = part;
	}

	public BorderPart getBorderPart() {
		// Created on first request and reused, so every call returns the same wrapper.
		if (borderPart == null) {
			borderPart = new BorderPartWrapper(this);
		}
		return borderPart;
	}

	public Color2 getColor() {
		return borders.getPartColor(part);
	}

	public void setColor(Color2 color) {
		borders.setPartColor(color, part);
	}

	public Border.LineStyle getLineStyle() {
		return borders.getPartLineStyle(part);
	}

	public void setLineStyle(Border.LineStyle lineStyle) {
		borders.setPartLineStyle(lineStyle, part);
	}

}
