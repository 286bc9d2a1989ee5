/*
 * Maps 77 names to fixed int ids, using each of 0x7f030000 through 0x7f03004c exactly once, so a
 * number from this class matches back to a single name. Nothing here runs. The fields are
 * compile-time constants, so a class that reads one gets the number copied in when it is compiled
 * and keeps that number until it is recompiled. Being constants, they can also serve as switch
 * case labels, and because the values are distinct no two such labels clash.
 */
package com.jalrenia;

/**
 * Final, so no subclass can add to this table; every value shares the upper half 0x7f03, which
 * keeps it apart from the 0x7f05 values in StringIds and the 0x7f0b values in ViewIds.
 */
public final class LayoutIds {

	/**
	 * Declaration order mostly follows numeric order, so this first name takes the low end,
	 * 0x7f030000, and most lines below add one to the value before them.
	 */
	public static final int abc_action_bar_title_item = 0x7f030000;
	public static final int abc_action_bar_up_container = 0x7f030001;
	public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
	public static final int abc_action_menu_item_layout = 0x7f030003;
	public static final int abc_action_menu_layout = 0x7f030004;
	public static final int abc_action_mode_bar = 0x7f030005;
	public static final int abc_action_mode_close_item_material = 0x7f030006;
	public static final int abc_activity_chooser_view = 0x7f030007;
	public static final int abc_activity_chooser_view_list_item = 0x7f030008;
	public static final int abc_expanded_menu_layout = 0x7f030009;
	public static final int abc_list_menu_item_checkbox = 0x7f03000a;
	public static final int abc_list_menu_item_icon = 0x7f03000b;
	public static final int abc_list_menu_item_layout = 0x7f03000c;
	public static final int abc_list_menu_item_radio = 0x7f03000d;
	public static final int abc_popup_menu_item_layout = 0x7f03000e;
	public static final int abc_screen_content_include = 0x7f03000f;
	public static final int abc_screen_simple = 0x7f030010;
	public static final int abc_screen_simple_overlay_action_mode = 0x7f030011;
	public static final int abc_screen_toolbar = 0x7f030012;
	public static final int abc_search_dropdown_item_icons_2line = 0x7f030013;
	public static final int abc_search_view = 0x7f030014;
	public static final int abc_simple_dropdown_hint = 0x7f030015;
	public static final int book_mark = 0x7f030016;
	public static final int buttons = 0x7f030017;
	public static final int com_facebook_activity_layout = 0x7f030018;
	public static final int com_facebook_login_fragment = 0x7f030019;
	public static final int com_facebook_tooltip_bubble = 0x7f03001a;
	public static final int control_panel = 0x7f03001b;
	/**
	 * The three dialog_ names break that pattern: dialog_html holds 0x7f03001c, dialog_image
	 * 0x7f03001d and dialog_youtube 0x7f03001e, so they run backwards in this listing and code
	 * must go by name, not by position.
	 */
	public static final int dialog_youtube = 0x7f03001e;
	public static final int dialog_image = 0x7f03001d;
	public static final int dialog_html = 0x7f03001c;
	public static final int drawer_list_item = 0x7f03001f;
	public static final int drawer_panel = 0x7f030020;
	/**
	 * ViewIds also declares fullscreen, with 0x7f0b002f against 0x7f030021 here, so a reference
	 * must name the class it means; the two numbers never compare equal.
	 */
	public static final int fullscreen = 0x7f030021;
	public static final int fullscreen_html = 0x7f030022;
	public static final int image_loader = 0x7f030023;
	public static final int menu_item = 0x7f030024;
	public static final int menu_vertical = 0x7f030025;
	public static final int messenger_button_send_blue_large = 0x7f030026;
	public static final int messenger_button_send_blue_round = 0x7f030027;
	public static final int messenger_button_send_blue_small = 0x7f030028;
	public static final int messenger_button_send_white_large = 0x7f030029;
	public static final int messenger_button_send_white_round = 0x7f03002a;
	public static final int messenger_button_send_white_small = 0x7f03002b;
	public static final int metro_3 = 0x7f03002c;
	public static final int metro_item = 0x7f03002d;
	public static final int shelf3_main_shelf = 0x7f03002e;
	public static final int shelf_3 = 0x7f03002f;
	public static final int shelf_3_book_item = 0x7f030030;
	public static final int shelf_jalrenia_credit = 0x7f030031;
	public static final int shelf_book_item = 0x7f030032;
	public static final int shelf_category_item = 0x7f030033;
	public static final int shelf_credit = 0x7f030034;
	public static final int shelf_default_splash_screen = 0x7f030035;
	public static final int shelf_facebook_dialog = 0x7f030036;
	public static final int shelf_http_image = 0x7f030037;
	public static final int shelf_main_shelf = 0x7f030038;
	public static final int shelf_main_shelf_search = 0x7f030039;
	public static final int shelf_preview_dialog = 0x7f03003a;
	public static final int shelf_scroll_shelf = 0x7f03003b;
	public static final int shelf_select_branch = 0x7f03003c;
	public static final int shelf_slide_menu = 0x7f03003d;
	public static final int shelf_splash_screen = 0x7f03003e;
	/**
	 * slidingmenumain likewise appears in ViewIds, as 0x7f0b00db; the two values differ and cannot
	 * stand in for each other.
	 */
	public static final int slidingmenumain = 0x7f03003f;
	public static final int support_simple_spinner_dropdown_item = 0x7f030040;
	public static final int thumbnail_item = 0x7f030041;
	public static final int toc_item = 0x7f030042;
	public static final int toc_listview = 0x7f030043;
	public static final int video_player = 0x7f030044;
	public static final int video_youtube_overlay = 0x7f030045;
	public static final int view_it_now = 0x7f030046;
	public static final int view_it_now_download_dialog = 0x7f030047;
	public static final int view_it_now_offline = 0x7f030048;
	public static final int view_it_now_offline_splash = 0x7f030049;
	public static final int view_it_now_product_item = 0x7f03004a;
	public static final int view_it_now_products = 0x7f03004b;
	/**
	 * The last line holds the top value, 0x7f03004c: 0x4c is 76, so the 77 names fill 0 through 76
	 * with no gap.
	 */
	public static final int view_it_now_update = 0x7f03004c;

}
