package com.zenbelia.excelwriter;

/**
 * Adapts a GroupShape to the Group interface; every member delegates directly, and no state is
 * kept here.
 */
class GroupWrapper implements Group {

	protected GroupShape group;

	/**
	 * For internal use only.  Wraps a Group object such that EWX
	 * can use the API defined by the Group interface.
	 * @param group a group-like object.
	 */
	public GroupWrapper(GroupShape group) {
		this.group = group;
	}

	/**
	 * For internal use only. Get the underlying group that this Group
	 * wraps.
	 * @return the group that this Group wraps.
	 */
	public GroupShape getGroup() {
		return group;
	}

	/**
	 * Gets the type of this shape.
	 * @return the type of this shape, a ShapeType enum.
	 */
	public ShapeType getType() {
		return group.getShapeType();
	}

	/**
	 * Returns the start anchor of the group.
	 * @return the Anchor of this group.
	 */
	public Anchor getPosition() {
		return group.getAnchor().getAnchor();
	}

	/**
	 * Sets the start anchor for the group.
	 * @param value the new position of this group.
	 */
	public void setPosition(Anchor value) {
		// The Anchor must be an AnchorImpl; any other implementation throws ClassCastException.
		group.setAnchor(((AnchorImpl) value).getAnchor());
	}

	/**
	 * Gets the width of the group.
	 * @return the width in points.
	 */
	public double getWidth() {
		return group.getWidth();
	}

	/**
	 * Sets the width of this group.
	 * @param value the new width in points.
	 */
	public void setWidth(double value) {
		group.setWidth(value);
	}

	/**
	 * Gets the height of the group.
	 * @return the height in points.
	 */
	public double getHeight() {
		return group.getHeight();
	}

	/**
	 * Sets the height of this group.
	 * @param value the new height in points.
	 */
	public void setHeight(double value) {
		group.setHeight(value);
	}
}
