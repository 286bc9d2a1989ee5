/*
 * Gives 85 names fixed int ids, all distinct and between 0x7f050000 and 0x7f050058, grouped by
 * blank lines but not sorted by value. Each field holds only an int id; the class itself stores no
 * text, key or identifier string, whatever a name suggests. The fields are compile-time constants,
 * so a changed number reaches other classes only when they are recompiled, and the distinct values
 * let them stand as switch case labels without clashing.
 */
package com.jalrenia;

/**
 * Final, so the table cannot be subclassed; the upper half 0x7f05 sets these numbers apart from
 * those in LayoutIds, ViewIds and DimenIds.
 */
public final class StringIds {

	/**
	 * The first sixteen names take 0x7f050000 through 0x7f05000f in listed order.
	 */
	public static final int abc_action_bar_home_description = 0x7f050000;
	public static final int abc_action_bar_home_description_format = 0x7f050001;
	public static final int abc_action_bar_home_subtitle_description_format = 0x7f050002;
	public static final int abc_action_bar_up_description = 0x7f050003;
	public static final int abc_action_menu_overflow_description = 0x7f050004;
	public static final int abc_action_mode_done = 0x7f050005;
	public static final int abc_activity_chooser_view_see_all = 0x7f050006;
	public static final int abc_activitychooserview_choose_application = 0x7f050007;
	public static final int abc_searchview_description_clear = 0x7f050008;
	public static final int abc_searchview_description_query = 0x7f050009;
	public static final int abc_searchview_description_search = 0x7f05000a;
	public static final int abc_searchview_description_submit = 0x7f05000b;
	public static final int abc_searchview_description_voice = 0x7f05000c;
	public static final int abc_shareactionprovider_share_with = 0x7f05000d;
	public static final int abc_shareactionprovider_share_with_application = 0x7f05000e;
	public static final int abc_toolbar_collapse_description = 0x7f05000f;
	/**
	 * This run of ten starts at 0x7f05002d, not 0x7f050010: the values 0x7f050010 through
	 * 0x7f05002b belong to the 28 common_ names further down.
	 */
	public static final int com_facebook_image_download_unknown_error = 0x7f05002d;
	public static final int com_facebook_internet_permission_error_message = 0x7f05002e;
	public static final int com_facebook_internet_permission_error_title = 0x7f05002f;
	public static final int com_facebook_loading = 0x7f050030;
	public static final int com_facebook_loginview_cancel_action = 0x7f050031;
	public static final int com_facebook_loginview_log_in_button = 0x7f050032;
	public static final int com_facebook_loginview_log_out_action = 0x7f050033;
	public static final int com_facebook_loginview_log_out_button = 0x7f050034;
	public static final int com_facebook_loginview_logged_in_as = 0x7f050035;
	public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f050036;
	/**
	 * messenger_send_button_text takes 0x7f05002c, the one number between the top of the common_
	 * block, 0x7f05002b, and the run above that starts at 0x7f05002d.
	 */
	public static final int messenger_send_button_text = 0x7f05002c;
	public static final int wallet_buy_button_place_holder = 0x7f050037;
	public static final int common_android_wear_notification_needs_update_text = 0x7f050010;
	public static final int common_android_wear_update_text = 0x7f050011;
	public static final int common_android_wear_update_title = 0x7f050012;
	public static final int common_google_play_services_enable_button = 0x7f050013;
	public static final int common_google_play_services_enable_text = 0x7f050014;
	public static final int common_google_play_services_enable_title = 0x7f050015;
	public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f050016;
	public static final int common_google_play_services_install_button = 0x7f050017;
	public static final int common_google_play_services_install_text_phone = 0x7f050018;
	public static final int common_google_play_services_install_text_tablet = 0x7f050019;
	public static final int common_google_play_services_install_title = 0x7f05001a;
	public static final int common_google_play_services_invalid_account_text = 0x7f05001b;
	public static final int common_google_play_services_invalid_account_title = 0x7f05001c;
	public static final int common_google_play_services_needs_enabling_title = 0x7f05001d;
	public static final int common_google_play_services_network_error_text = 0x7f05001e;
	public static final int common_google_play_services_network_error_title = 0x7f05001f;
	public static final int common_google_play_services_notification_needs_installation_title = 0x7f050020;
	public static final int common_google_play_services_notification_needs_update_title = 0x7f050021;
	public static final int common_google_play_services_notification_ticker = 0x7f050022;
	public static final int common_google_play_services_unknown_issue = 0x7f050023;
	public static final int common_google_play_services_unsupported_text = 0x7f050024;
	public static final int common_google_play_services_unsupported_title = 0x7f050025;
	public static final int common_google_play_services_update_button = 0x7f050026;
	public static final int common_google_play_services_update_text = 0x7f050027;
	public static final int common_google_play_services_update_title = 0x7f050028;
	public static final int common_open_on_phone = 0x7f050029;
	public static final int common_signin_button_text = 0x7f05002a;
	public static final int common_signin_button_text_long = 0x7f05002b;
	/**
	 * Order breaks again in these six: the third, at 0x7f050043, is the highest, while the other
	 * five run 0x7f05003e to 0x7f050042.
	 */
	public static final int com_facebook_like_button_liked = 0x7f05003e;
	public static final int com_facebook_like_button_not_liked = 0x7f05003f;
	public static final int com_facebook_tooltip_default = 0x7f050043;
	public static final int com_facebook_loginview_log_in_button_long = 0x7f050040;
	public static final int com_facebook_send_button_text = 0x7f050041;
	public static final int com_facebook_share_button_text = 0x7f050042;

	/**
	 * The first six names of this group fill 0x7f050038 through 0x7f05003d in another order; the
	 * rest jump to 0x7f050047 and beyond, so decline sits twelve above accept at 0x7f05003b.
	 */
	public static final int app_code = 0x7f05003c;
	public static final int app_name = 0x7f05003d;
	public static final int book_info_text_1line = 0x7f050038;
	public static final int book_info_text_2line = 0x7f050039;
	public static final int download_button_text = 0x7f05003a;
	public static final int accept = 0x7f05003b;
	public static final int decline = 0x7f050047;
	public static final int menu_category = 0x7f05004a;
	public static final int menu_menu = 0x7f05004b;
	public static final int store_picture_message = 0x7f050051;
	public static final int store_picture_title = 0x7f050052;

	/**
	 * The calendar pair holds 0x7f050044 and 0x7f050045, just above the 0x7f050043 given earlier.
	 */
	public static final int create_calendar_message = 0x7f050044;
	public static final int create_calendar_title = 0x7f050045;
	
	/**
	 * The vin_ names are listed update, remove, select but hold 0x7f050056, 0x7f050054 and
	 * 0x7f050055.
	 */
	public static final int vin_update_bn = 0x7f050056;
	public static final int vin_remove_bn = 0x7f050054;
	public static final int vin_select_title = 0x7f050055;
	public static final int youtube_reload_button_text = 0x7f050058;

	/**
	 * The names below, sender_id and youtube_api_key among them, still hold plain ids in the
	 * 0x7f05 range, such as 0x7f05004e here; no key or identifier text is kept in this class.
	 */
	public static final int sender_id = 0x7f05004e;
	public static final int shelf_all_book_title = 0x7f05004f;
	public static final int flurry_key = 0x7f050049;
	public static final int database_bookmark = 0x7f050046;
	public static final int shelf_my_book_title = 0x7f050050;
	/**
	 * At 0x7f050057 this sits one below youtube_reload_button_text at 0x7f050058, the largest
	 * value in the class; the values are not contiguous, since no name here holds 0x7f050048,
	 * 0x7f05004c, 0x7f05004d or 0x7f050053.
	 */
	public static final int youtube_api_key = 0x7f050057;
}
