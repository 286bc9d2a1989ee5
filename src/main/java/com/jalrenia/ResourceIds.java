package com.jalrenia;

/**
 * Drawable ids, written like the other id classes; each value is the R constant of the drawable it names.
 */
public final class ResourceIds {

	public static final int background = R.drawable.background;
	public static final int background_slide = R.drawable.background_slide;
	public static final int banner = R.drawable.banner;
	public static final int banner_slide = R.drawable.banner_slide;
	public static final int email = R.drawable.email;
	public static final int facebook = R.drawable.facebook;
	public static final int logo_bg = R.drawable.logo_bg;
	public static final int new_ribbon = R.drawable.new_ribbon;
	public static final int scrubber_control_normal_holo = R.drawable.scrubber_control_normal_holo;
	public static final int twitter = R.drawable.twitter;
	public static final int update_ribbon = R.drawable.update_ribbon;

}
