/*
 * Six int constants hold the distinct values 0x7f090000 to 0x7f090005; as compile-time constants,
 * their numbers are compiled into each class that reads them.
 */
package com.jalrenia;

public final class DimenIds {

	public static final int abc_config_activityDefaultDur = 0x7f090003;
	public static final int abc_config_activityShortDur = 0x7f090004;
	public static final int abc_max_action_buttons = 0x7f090000;
	public static final int google_play_services_version = 0x7f090005;
	public static final int preview_indicator_margin = 0x7f090001;
	public static final int preview_indicator_size = 0x7f090002;

}
