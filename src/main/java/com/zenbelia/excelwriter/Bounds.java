package com.zenbelia.excelwriter;

/**
 * Plain holder of four edges. Neither the constructors nor the setters check that left <= right or
 * top <= bottom, and the no-argument form leaves all four at zero.
 */
class Bounds {
	
	private int left;
	private int top;
	private int right;
	private int bottom;
	
	public Bounds() {
	}
	
	public Bounds(final int left, final int top, final int right, final int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	/**
	 * @param left The left to set.
	 */
	public void setLeft(final int left) {
		this.left = left;
	}

	/**
	 * @return Returns the left.
	 */
	public int getLeft() {
		return left;
	}
	
	/**
	 * @param top The top to set.
	 */
	public void setTop(final int top) {
		this.top = top;
	}

	/**
	 * @return Returns the top.
	 */
	public int getTop() {
		return top;
	}

	/**
	 * @param right The right to set.
	 */
	public void setRight(final int right) {
		this.right = right;
	}
	/**
	 * @return Returns the right.
	 */
	public int getRight() {
		return right;
	}
	
	/**
	 * @param bottom The bottom to set.
	 */
	public void setBottom(final int bottom) {
		this.bottom = bottom;
	}

	/**
	 * @return Returns the bottom.
	 */
	public int getBottom() {
		return bottom;
	}

}
