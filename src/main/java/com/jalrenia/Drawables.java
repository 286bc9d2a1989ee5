package com.jalrenia;

/**
 * Drawable ids used by the hotspot code; each value is the R constant of the drawable it names.
 */
public final class Drawables {

	public static final int html_close_button = R.drawable.html_close_button;

}
