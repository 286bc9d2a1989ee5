package com.jalrenia;

/**
 * Colour ids; each value is the R constant of the colour it names.
 */
public final class ColorIds {

	public static final int reader_bg = R.color.reader_bg;
	public static final int vin_pressed_color = R.color.vin_pressed_color;

}
