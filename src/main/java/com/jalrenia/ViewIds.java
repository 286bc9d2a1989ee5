/*
 * Gives 252 names fixed int ids from 0x7f0b0000 to 0x7f0b0104, listed by name rather than by
 * value, so finding the name for a number means searching rather than counting lines. The fields
 * are compile-time constants: every use elsewhere gets the number copied in when compiled, so
 * changing a value here without recompiling those users leaves them on the old number. Being
 * constants, they can serve as switch case labels. Some names, fullscreen and slidingmenumain
 * among them, also exist in LayoutIds with other values, and the class name decides which is
 * meant.
 */
package com.jalrenia;

/**
 * Final, so no subclass can extend the table; the shared upper half 0x7f0b keeps these numbers
 * apart from those in the other id classes. Names follow case-sensitive character order, so
 * capitals sort before the underscore and both before lower-case letters.
 */
public final class ViewIds {
	/**
	 * action_bar sorts first by name but holds 0x7f0b0061; the lowest value, 0x7f0b0000, is on the
	 * next line.
	 */
	public static final int action_bar = 0x7f0b0061;
	public static final int action_bar_activity_content = 0x7f0b0000;
	public static final int action_bar_container = 0x7f0b0060;
	public static final int action_bar_root = 0x7f0b005c;
	public static final int action_bar_spinner = 0x7f0b0001;
	public static final int action_bar_subtitle = 0x7f0b004f;
	public static final int action_bar_title = 0x7f0b004e;
	/**
	 * action_compose holds 0x7f0b0103 and action_search 0x7f0b0102; only five names here exceed
	 * 0x7f0b00ff.
	 */
	public static final int action_compose = 0x7f0b0103;
	public static final int action_context_bar = 0x7f0b0062;
	public static final int action_menu_divider = 0x7f0b0002;
	public static final int action_menu_presenter = 0x7f0b0003;
	public static final int action_mode_bar = 0x7f0b005e;
	public static final int action_mode_bar_stub = 0x7f0b005d;
	public static final int action_mode_close_button = 0x7f0b0050;
	public static final int action_search = 0x7f0b0102;
	public static final int activity_chooser_view_content = 0x7f0b0051;
	/**
	 * always takes 0x7f0b002a; with collapseActionView, ifRoom, never and withText it forms the
	 * run 0x7f0b002a to 0x7f0b002e, whose values follow name order.
	 */
	public static final int always = 0x7f0b002a;
	public static final int alwaysScroll = 0x7f0b000b;
	public static final int automatic = 0x7f0b0049;
	/**
	 * backbn at 0x7f0b0090 and forwardbn at 0x7f0b0091 are adjacent by value though far apart in
	 * the listing, and closebn follows them at 0x7f0b0092.
	 */
	public static final int backbn = 0x7f0b0090;
	public static final int background_slide = 0x7f0b00d7;
	public static final int background_view = 0x7f0b00a9;
	public static final int banner_slide = 0x7f0b00d9;
	public static final int banner_view = 0x7f0b00aa;
	public static final int bar = 0x7f0b0095;
	public static final int beginning = 0x7f0b0025;
	public static final int block1 = 0x7f0b00a3;
	public static final int block2 = 0x7f0b00a4;
	public static final int block3 = 0x7f0b00a5;
	/**
	 * book_flipper holds 0x7f0b00b0, and the seven flip_ names take 0x7f0b00b1 to 0x7f0b00b7 in an
	 * order unlike their name order, flip_tempView lowest and flip_deletePanel highest.
	 */
	public static final int book_flipper = 0x7f0b00b0;
	public static final int book_mark_image = 0x7f0b006f;
	public static final int book_now = 0x7f0b003c;
	public static final int book_title = 0x7f0b00ba;
	public static final int bookmark_description = 0x7f0b0070;
	public static final int bookmark_list = 0x7f0b007b;
	public static final int bookmarkbn = 0x7f0b0078;
	public static final int bookmarkcontentbn = 0x7f0b0079;
	/**
	 * bottom, center, center_horizontal, center_vertical, clip_horizontal, clip_vertical, end,
	 * fill, fill_horizontal, fill_vertical, left, right, start and top take 0x7f0b0017 through
	 * 0x7f0b0024, one each and in name order.
	 */
	public static final int bottom = 0x7f0b0017;
	public static final int bottom_panel = 0x7f0b0086;
	public static final int box_count = 0x7f0b0045;
	/**
	 * btnDelete is 0x7f0b00f1 while btnLogin, listed after it, is lower at 0x7f0b00ef; line
	 * position says nothing about size.
	 */
	public static final int btnDelete = 0x7f0b00f1;
	public static final int btnLogin = 0x7f0b00ef;
	public static final int btnRemove = 0x7f0b0101;
	public static final int btnUpdate = 0x7f0b0100;
	public static final int btnView = 0x7f0b00f0;
	public static final int button = 0x7f0b0046;
	public static final int buttonPanel = 0x7f0b00f9;
	/**
	 * buyButton lists before buy_now because a capital B sorts ahead of the underscore.
	 */
	public static final int buyButton = 0x7f0b0039;
	public static final int buy_now = 0x7f0b003d;
	public static final int buy_with_google = 0x7f0b003e;
	public static final int bw = 0x7f0b0088;
	public static final int catImage = 0x7f0b00bd;
	public static final int catName = 0x7f0b00be;
	public static final int categoryMenu = 0x7f0b00d8;
	public static final int category_name = 0x7f0b00d6;
	public static final int center = 0x7f0b0018;
	public static final int center_horizontal = 0x7f0b0019;
	public static final int center_vertical = 0x7f0b001a;
	public static final int checkbox = 0x7f0b0059;
	public static final int classic = 0x7f0b003f;
	public static final int clip_horizontal = 0x7f0b001b;
	public static final int clip_vertical = 0x7f0b001c;
	public static final int closebn = 0x7f0b0092;
	public static final int collapseActionView = 0x7f0b002b;
	public static final int com_facebook_body_frame = 0x7f0b0081;
	public static final int com_facebook_button_xout = 0x7f0b0083;
	public static final int com_facebook_fragment_container = 0x7f0b007f;
	public static final int com_facebook_login_activity_progress_bar = 0x7f0b0080;
	public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0b0085;
	public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0b0084;
	public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0b0082;
	public static final int content = 0x7f0b0096;
	public static final int control = 0x7f0b0087;
	public static final int controlPanel = 0x7f0b00e2;
	/**
	 * credit_button_layout 0x7f0b00bf and credit_closebn 0x7f0b00c0 are adjacent, but credit_image
	 * is lower at 0x7f0b00bb.
	 */
	public static final int credit_button_layout = 0x7f0b00bf;
	public static final int credit_closebn = 0x7f0b00c0;
	public static final int credit_image = 0x7f0b00bb;
	public static final int curpos = 0x7f0b008d;
	public static final int decor_content_parent = 0x7f0b005f;
	public static final int default_activity_button = 0x7f0b0054;
	public static final int deleteButton = 0x7f0b00b8;
	public static final int deleteIcon = 0x7f0b00b9;
	public static final int description = 0x7f0b00dd;
	public static final int descriptiontv = 0x7f0b00cb;
	public static final int dialog = 0x7f0b0031;
	public static final int disableHome = 0x7f0b0010;
	public static final int disabled = 0x7f0b000c;
	public static final int display_always = 0x7f0b004a;
	public static final int downloadbn = 0x7f0b00d1;
	public static final int drawer_category_listview = 0x7f0b009b;
	public static final int dropdown = 0x7f0b0032;
	public static final int duration = 0x7f0b008f;
	public static final int edit_query = 0x7f0b0063;
	public static final int end = 0x7f0b001d;
	public static final int expand_activities_button = 0x7f0b0052;
	public static final int expanded_menu = 0x7f0b0058;
	public static final int facebookWebView = 0x7f0b00c1;
	public static final int fileProgressbar = 0x7f0b00f4;
	public static final int fill = 0x7f0b001e;
	public static final int fill_horizontal = 0x7f0b001f;
	public static final int fill_vertical = 0x7f0b0020;
	public static final int flip_bookcover = 0x7f0b00b2;
	public static final int flip_delete = 0x7f0b00b6;
	public static final int flip_deletePanel = 0x7f0b00b7;
	public static final int flip_progress = 0x7f0b00b3;
	public static final int flip_ribbon = 0x7f0b00b5;
	public static final int flip_status = 0x7f0b00b4;
	public static final int flip_tempView = 0x7f0b00b1;
	public static final int forwardbn = 0x7f0b0091;
	/**
	 * fullscreen here is 0x7f0b002f; LayoutIds.fullscreen is 0x7f030021, so the two never compare
	 * equal.
	 */
	public static final int fullscreen = 0x7f0b002f;
	public static final int fw = 0x7f0b008a;
	public static final int grayscale = 0x7f0b0040;
	public static final int holo_dark = 0x7f0b0034;
	public static final int holo_light = 0x7f0b0035;
	public static final int home = 0x7f0b0004;
	public static final int homeAsUp = 0x7f0b0011;
	public static final int hybrid = 0x7f0b0027;
	public static final int icon = 0x7f0b0056;
	public static final int ifRoom = 0x7f0b002c;
	public static final int image = 0x7f0b0053;
	public static final int inline = 0x7f0b0048;
	public static final int inputPassword = 0x7f0b00fd;
	public static final int inputUsername = 0x7f0b00fc;
	public static final int iv_icon = 0x7f0b009e;
	public static final int large = 0x7f0b004c;
	public static final int layout = 0x7f0b00c5;
	/**
	 * layoutProgressDImagepager holds one of the lowest values, 0x7f0b0005, though it sorts in the
	 * middle by name.
	 */
	public static final int layoutProgressDImagepager = 0x7f0b0005;
	public static final int left = 0x7f0b0021;
	public static final int list = 0x7f0b00da;
	public static final int listMode = 0x7f0b000e;
	public static final int list_item = 0x7f0b0055;
	public static final int loading_bar = 0x7f0b00ac;
	public static final int loginPanel = 0x7f0b00fe;
	public static final int logo = 0x7f0b0073;
	public static final int lowerButtons = 0x7f0b007d;
	public static final int margin = 0x7f0b0030;
	public static final int match_parent = 0x7f0b003b;
	public static final int menu_bar = 0x7f0b009c;
	/**
	 * menu_credit holds 0x7f0b0104, the largest value in the class.
	 */
	public static final int menu_credit = 0x7f0b0104;
	public static final int messenger_send_button = 0x7f0b00a2;
	public static final int metro_image = 0x7f0b00a7;
	public static final int metro_layout = 0x7f0b00a6;
	public static final int metro_text = 0x7f0b00a8;
	public static final int middle = 0x7f0b0026;
	public static final int monochrome = 0x7f0b0041;
	public static final int never = 0x7f0b002d;
	public static final int never_display = 0x7f0b004b;
	public static final int noInternet = 0x7f0b00e4;
	public static final int none = 0x7f0b0012;
	public static final int normal = 0x7f0b000d;
	public static final int open_graph = 0x7f0b0042;
	public static final int page = 0x7f0b0043;
	public static final int pageIndicator = 0x7f0b0075;
	public static final int pagerContainer = 0x7f0b00ae;
	public static final int pauseButton = 0x7f0b00f5;
	public static final int percent = 0x7f0b00f2;
	public static final int play = 0x7f0b0089;
	public static final int previewimg = 0x7f0b00c7;
	public static final int previewindicator = 0x7f0b00c8;
	public static final int previewlayout = 0x7f0b00c6;
	public static final int productList = 0x7f0b00f8;
	public static final int productName = 0x7f0b00f6;
	public static final int production = 0x7f0b0036;
	public static final int progress = 0x7f0b0093;
	/**
	 * The progress names show the sort order: progressBar1 precedes progress_circular and
	 * progress_load, which precede progressbar at 0x7f0b00f3.
	 */
	public static final int progressBar1 = 0x7f0b0098;
	public static final int progress_circular = 0x7f0b0006;
	public static final int progress_horizontal = 0x7f0b0007;
	public static final int progress_load = 0x7f0b0097;
	public static final int progress_text = 0x7f0b00ad;
	public static final int progressbar = 0x7f0b00f3;
	public static final int radio = 0x7f0b005b;
	public static final int remove = 0x7f0b00fb;
	public static final int right = 0x7f0b0022;
	public static final int sandbox = 0x7f0b0037;
	public static final int satellite = 0x7f0b0028;
	/**
	 * scrollView1 comes before scroller for the same reason: the capital V sorts ahead of the
	 * lower-case e.
	 */
	public static final int scrollView1 = 0x7f0b00ca;
	public static final int scroller = 0x7f0b00a0;
	public static final int search = 0x7f0b00c4;
	public static final int searchLayout = 0x7f0b00c3;
	public static final int search_badge = 0x7f0b0065;
	public static final int search_bar = 0x7f0b0064;
	public static final int search_button = 0x7f0b0066;
	public static final int search_close_btn = 0x7f0b006b;
	public static final int search_edit_frame = 0x7f0b0067;
	public static final int search_go_btn = 0x7f0b006d;
	public static final int search_mag_icon = 0x7f0b0068;
	public static final int search_plate = 0x7f0b0069;
	public static final int search_src_text = 0x7f0b006a;
	public static final int search_voice_btn = 0x7f0b006e;
	/**
	 * selected_view is 0x7f0b0008 and selectionDetails 0x7f0b003a; selected_view sorts first
	 * because e precedes i at the seventh letter.
	 */
	public static final int selected_view = 0x7f0b0008;
	public static final int selectionDetails = 0x7f0b003a;
	public static final int shadow_banner = 0x7f0b00c2;
	public static final int sharebn = 0x7f0b0077;
	public static final int shelf = 0x7f0b00af;
	public static final int shelf_book_bg = 0x7f0b00bc;
	public static final int shelf_view = 0x7f0b00ab;
	public static final int shortcut = 0x7f0b005a;
	public static final int showCustom = 0x7f0b0013;
	public static final int showHome = 0x7f0b0014;
	public static final int showTitle = 0x7f0b0015;
	/**
	 * slidingmenumain is also a LayoutIds name, with 0x7f03003f there against 0x7f0b00db here.
	 */
	public static final int slidingmenumain = 0x7f0b00db;
	public static final int small = 0x7f0b004d;
	public static final int soundbn = 0x7f0b0076;
	public static final int split_action_bar = 0x7f0b0009;
	public static final int standard = 0x7f0b0047;
	public static final int start = 0x7f0b0023;
	public static final int statusIcon = 0x7f0b00f7;
	public static final int strict_sandbox = 0x7f0b0038;
	public static final int submit_area = 0x7f0b006c;
	public static final int switcher = 0x7f0b0071;
	public static final int tabMode = 0x7f0b000f;
	public static final int tempView = 0x7f0b009d;
	public static final int terrain = 0x7f0b0029;
	public static final int text = 0x7f0b009a;
	/**
	 * textView1 at 0x7f0b00ec is the low end of twenty names, spread through the listing, that
	 * fill 0x7f0b00ec to 0x7f0b00ff, with updatePanel at the top of that run.
	 */
	public static final int textView1 = 0x7f0b00ec;
	public static final int textureView = 0x7f0b00e1;
	public static final int thumbnail = 0x7f0b007e;
	public static final int thumbnailImage = 0x7f0b00dc;
	public static final int time = 0x7f0b008c;
	public static final int timeline = 0x7f0b008e;
	public static final int title = 0x7f0b0057;
	public static final int titletv = 0x7f0b00c9;
	/**
	 * tocImage, tocText and tocDescription hold 0x7f0b00de, 0x7f0b00df and 0x7f0b00e0, so by value
	 * the order is image, text, description, while by name tocDescription comes first.
	 */
	public static final int tocDescription = 0x7f0b00e0;
	public static final int tocImage = 0x7f0b00de;
	public static final int tocText = 0x7f0b00df;
	public static final int tocView = 0x7f0b007c;
	public static final int tocbn = 0x7f0b0074;
	public static final int top = 0x7f0b0024;
	public static final int topBar = 0x7f0b0072;
	public static final int tracks = 0x7f0b00a1;
	public static final int tv_title = 0x7f0b009f;
	public static final int txtPassword = 0x7f0b00ee;
	public static final int txtUsername = 0x7f0b00ed;
	public static final int unbookmarkbn = 0x7f0b007a;
	public static final int unknown = 0x7f0b0044;
	public static final int up = 0x7f0b000a;
	/**
	 * update and updatePanel differ only by a suffix; update is 0x7f0b00fa and updatePanel
	 * 0x7f0b00ff.
	 */
	public static final int update = 0x7f0b00fa;
	public static final int updatePanel = 0x7f0b00ff;
	public static final int useLogo = 0x7f0b0016;
	public static final int videoProgress = 0x7f0b00e3;
	public static final int webview = 0x7f0b0094;
	public static final int withText = 0x7f0b002e;
	public static final int wrap_content = 0x7f0b0033;
	/**
	 * youtubeErrorPane is 0x7f0b00e9; this name and the next six fill 0x7f0b00e5 to 0x7f0b00eb,
	 * with youtubeThumbnail lowest.
	 */
	public static final int youtubeErrorPane = 0x7f0b00e9;
	public static final int youtubeErrorTv = 0x7f0b00eb;
	public static final int youtubePlay = 0x7f0b00e7;
	public static final int youtubeProgressLoad = 0x7f0b00e8;
	public static final int youtubeReload = 0x7f0b00ea;
	public static final int youtubeThumbnail = 0x7f0b00e5;
	public static final int youtubeTitle = 0x7f0b00e6;
	/**
	 * youtubeVideo shares the prefix but holds 0x7f0b0099, far below its neighbours, so a range
	 * test on 0x7f0b00e5 to 0x7f0b00eb would not match it.
	 */
	public static final int youtubeVideo = 0x7f0b0099;
	/**
	 * zoom ends the listing by name only; its value 0x7f0b008b is far below the class's highest.
	 */
	public static final int zoom = 0x7f0b008b;
}
