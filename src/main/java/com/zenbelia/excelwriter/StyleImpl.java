/*
 * Presents a CellFormat2 as a Style by forwarding each getter and setter to it, so changes made
 * through this object update the wrapped format directly. Fonts and colors pass through wrappers:
 * getters convert the stored values with getFont or toColor, and setters cast the argument to
 * FontWrapper or ColorImpl to unwrap it. Some Style names map to differently named format
 * properties, such as hidden formulas, orientation as rotation and distributed justification as
 * justify-last.
 */
package com.zenbelia.excelwriter;

class StyleImpl implements Style {

	protected CellFormat2 styleData;

	public StyleImpl(final CellFormat2 styleData) {
		this.styleData = styleData;
	}

	public CellFormat2 getStyleData() {
		return styleData;
	}

	public Font getFont() {
		return styleData.getFont().getFont();
	}

	/**
	 * The font must be a FontWrapper; any other Font implementation fails the cast with
	 * ClassCastException.
	 */
	public void setFont(final Font font) {
		styleData.setFont(((FontWrapper) font).getNativeFont());
	}

	public String getNumberFormat() {
		return styleData.getFormatString();
	}

	public void setNumberFormat(final String format) {
		styleData.setFormat(format);
	}

	public Color getBackgroundColor() {
		return styleData.getBackgroundColor().toColor();
	}

	/**
	 * Only ColorImpl arguments are accepted, and the color they hold is stored in the format
	 * rather than the wrapper object.
	 */
	public void setBackgroundColor(final Color color) {
		styleData.setBackgroundColor(((ColorImpl) color).getColor());
	}

	public Color getForegroundColor() {
		return styleData.getForegroundColor().toColor();
	}

	public void setForegroundColor(final Color color) {
		styleData.setForegroundColor(((ColorImpl) color).getColor());
	}

	/**
	 * The border comes from the format's border set, so it reflects the format's current state.
	 */
	public Border getBorder() {
		return styleData.getBorders().getBorder();
	}

	public boolean getHideFormulas() {
		return styleData.isHidden();
	}

	public void setHideFormulas(final boolean hide) {
		styleData.setHidden(hide);
	}

	public Style.HAlign getHorizontalAlignment() {
		return styleData.getHorizontalAlignment();
	}

	public void setHorizontalAlignment(final Style.HAlign halignment) {
		styleData.setHorizontalAlignment(halignment);
	}

	public Style.VAlign getVerticalAlignment() {
		return styleData.getVerticalAlignment();
	}

	public void setVerticalAlignment(final Style.VAlign valignment) {
		styleData.setVerticalAlignment(valignment);
	}

	public boolean getCellLocked() {
		return styleData.isLocked();
	}

	public void setCellLocked(final boolean locked) {
		styleData.setLocked(locked);
	}

	public int getIndentLevel() {
		return styleData.getIndentLevel();
	}

	public void setIndentLevel(final int indentLevel) {
		styleData.setIndentLevel(indentLevel);
	}

	public Pattern getPattern() {
		return styleData.getPattern();
	}

	public void setPattern(final Pattern pattern) {
		styleData.setPattern(pattern);
	}

	public boolean getWrapText() {
		return styleData.isWrapText();
	}

	public void setWrapText(final boolean wrapText) {
		styleData.setWrapText(wrapText);
	}

	public boolean getShrinkToFit() {
		return styleData.isShrinkToFit();
	}

	public void setShrinkToFit(final boolean shrinkToFit) {
		styleData.setShrinkToFit(shrinkToFit);
	}

	/**
	 * The rotation value is passed through as is, and no range check is made here.
	 */
	public int getOrientation() {
		return styleData.getRotation();
	}

	public void setOrientation(final int orientation) {
		styleData.setRotation(orientation);
	}

	public boolean getJustifyDistributed() {
		return styleData.isJustifyLast();
	}

	public void setJustifyDistributed(final boolean justifyDistributed) {
		styleData.setJustifyLast(justifyDistributed);
	}

	public Style.TextDirection getTextDirection() {
		return styleData.getTextDirection();
	}

	public void setTextDirection(final Style.TextDirection textDirection) {
		styleData.setTextDirection(textDirection);
	}
}
