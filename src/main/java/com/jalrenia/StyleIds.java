package com.jalrenia;

/**
 * Style ids; each value is the R constant of the style it names.
 */
public final class StyleIds {

	public static final int Animations_PopDownMenu = R.style.Animations_PopDownMenu;
	public static final int Animations_PopUpMenu = R.style.Animations_PopUpMenu;

}
