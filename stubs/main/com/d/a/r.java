/*
 * Stand-in for the PDF page class of the PDF renderer library (obfuscated here as com.d.a.r),
 * which is not served by any registry. It holds the page size in points, as read by com.d.a.k.
 */
package com.d.a;

public class r {

	private final float width;
	private final float height;

	r(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** Page width in points. */
	public float b() {
		return width;
	}

	/** Page height in points. */
	public float c() {
		return height;
	}
}
