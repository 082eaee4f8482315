package com.zenbelia.excelwriter;

/**
 * Adapts a BorderSideModel to the BorderPart interface.
 */
class BorderPartWrapper implements BorderPart {

	protected BorderSideModel border;

	/// <summary>
	/// Wraps a BorderSideModel such that EWX can use the API
	/// defined by the BorderPart interface.
	/// </summary>
	/// <param name="border">A BorderSideModel.</param>
	public BorderPartWrapper(BorderSideModel border) {
		this.border = border;
	}

	/// <summary>
	/// For internal use only. Gets the BorderSideModel that this BorderPart wraps.
	/// </summary>
	/// <returns>The BorderSideModel that this BorderPart wraps.</returns>
	public BorderSideModel getBorder() {
		return border;
	}

	/// <summary>
	/// Gets or sets the color of this border part.
	/// </summary>
	public Color getColor() {
		return border.getColor().toColor();
	}

	public void setColor(Color value) {
		// Only ColorImpl instances are accepted; any other Color throws ClassCastException.
		border.setColor(((ColorImpl) value).getColor());
	}

	/// <summary>
	/// Gets or sets the line style.
	/// </summary>
	public Border.LineStyle getStyle() {
		return border.getLineStyle();
	}

	public void setStyle(Border.LineStyle value) {
		border.setLineStyle(value);
	}
}
