package com.zenbelia.excelwriter;

/**
 * Adapts a picture-like ShapeElement to the Picture interface; the same object is also passed to
 * ShapeAdapter, so shape-level and picture-level calls act on one element.
 */
class PictureWrapper extends ShapeAdapter implements Picture {

	protected ShapeElement picture;

	/**
	 * Wraps a picture object such that EWX can use the API defined by the
	 * Picture interface.
	 * @param picture - a picture like ShapeElement.
	 */
	public PictureWrapper(ShapeElement picture) {
		super(picture);
		// Kept as a separate field so picture-only calls don't have to go through the base class.
		this.picture = picture;
	}

	/**
	 * Returns the start anchor of the picture.
	 * @return the Anchor of this picture.
	 */
	public Anchor getPosition() {
		return picture.getAnchor().getAnchor();
	}

	/**
	 * Sets the start anchor for the picture.
	 * @param anchor the new position of this picture.
	 */
	public void setPosition(Anchor anchor) {
		// Only AnchorImpl instances are accepted; any other Anchor implementation fails here with
		// ClassCastException.
		picture.setAnchor(((AnchorImpl) anchor).getAnchor());
	}

	/**
	 * Gets the width of the picture.
	 * @return the width in points.
	 */
	public double getWidth() {
		return picture.getWidth();
	}

	/**
	 * Sets the width of this picture.
	 * @param value the new width in points.
	 */
	public void setWidth(double value) {
		picture.setWidth(value);
	}

	/**
	 * Gets the height of the picture.
	 * @return the height in points.
	 */
	public double getHeight() {
		return picture.getHeight();
	}

	/**
	 * Sets the height of this picture.
	 * @param value the new height in points.
	 */
	public void setHeight(double value) {
		picture.setHeight(value);
	}

	/**
	 * Returns the bytes that represent the picture data.
	 * @return A byte-array that represents the picture data.
	 */
	public byte[] getPictureData() {
		// Needs the wrapped element to be a PictureShape at runtime, although the constructor
		// accepts any ShapeElement.
		return ((PictureShape) picture).getPictureBytes();
	}

	/**
	 * Gets a value indicating whether the picture's aspect ratio is locked
	 * or free, meaning that it can be resized freely.
	 * @return True if the picture's aspect ratio is locked, false otherwise.
	 */
	public boolean getLockAspectRatio() {
		// The lock-aspect-ratio flag is stored in the element's auto-size setting, so both names
		// read and write the same bit.
		return picture.isAutoSize();
	}

	/**
	 * Sets a value indicating whether the picture's aspect ratio is locked
	 * or free, meaning that it can be resized freely.
	 * @param value - true to lock aspect ratio, false to unlock it.
	 */
	public void setLockAspectRatio(boolean value) {
		picture.setAutoSize(value);
	}

	/**
	 * Gets this picture as a Shape.
	 * @return this picture.
	 */
	public Shape getShape() {
		// The wrapper itself is the Shape, so changes made through the returned Shape reach this
		// picture.
		return this;
	}
	
	/**
	 * Gets the name for this picture.
	 * @return the picture's name.
	 */
	public String getName() {
		return picture.getName();
	}

	/**
	 * Sets the name for this picture.
	 * @param value - the new name.
	 */
	public void setName(String value) {
		picture.setName(value);
	}
}
