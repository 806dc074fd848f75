/*
 * Maps each color name to a fixed int identifier, one public static final int per name, with
 * nothing computed or stored at run time. The values run without a gap from 0x7f060000 to
 * 0x7f06019a. They follow the plain character order of the field names across the whole class, so
 * the section comments mark stretches of that sorted list rather than separate number ranges.
 * Every field is a compile-time constant, so Java copies its value into any class that reads it,
 * and a changed value reaches that class only after it is compiled again. There are no methods, so
 * there is no call order or shared mutable state to respect.
 */
package com.oz.eon;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so the implicit public
 * no-argument one exists, but an instance carries nothing because every member is static. The
 * values are constant expressions and are pairwise distinct, so any of them can serve together as
 * case labels in one switch.
 */
public final class R$color {

	// AppCompat
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
	/**
	 * A dark and light pair gets adjacent values because the two names differ only at the end and
	 * dark sorts before light, giving 0x0000 and then 0x0001.
	 */
	public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
	public static final int abc_btn_colored_borderless_text_material = 0x7f060002;
	public static final int abc_btn_colored_text_material = 0x7f060003;
	public static final int abc_color_highlight_material = 0x7f060004;
	public static final int abc_hint_foreground_material_dark = 0x7f060005;
	public static final int abc_hint_foreground_material_light = 0x7f060006;
	public static final int abc_input_method_navigation_guard = 0x7f060007;
	/**
	 * This name takes 0x08, ahead of abc_primary_text_material_dark at 0x0a, because after the
	 * shared abc_primary_text_ prefix the letter d sorts before m.
	 */
	public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;
	public static final int abc_primary_text_disable_only_material_light = 0x7f060009;
	public static final int abc_primary_text_material_dark = 0x7f06000a;
	public static final int abc_primary_text_material_light = 0x7f06000b;
	/**
	 * A name that is a whole prefix of others sorts first. So this one gets 0x0c, and its _normal,
	 * _pressed and _selected extensions follow at 0x0d to 0x0f, themselves ordered n, p, s.
	 */
	public static final int abc_search_url_text = 0x7f06000c;
	public static final int abc_search_url_text_normal = 0x7f06000d;
	public static final int abc_search_url_text_pressed = 0x7f06000e;
	public static final int abc_search_url_text_selected = 0x7f06000f;
	public static final int abc_secondary_text_material_dark = 0x7f060010;
	public static final int abc_secondary_text_material_light = 0x7f060011;
	public static final int abc_tint_btn_checkable = 0x7f060012;
	public static final int abc_tint_default = 0x7f060013;
	public static final int abc_tint_edittext = 0x7f060014;
	public static final int abc_tint_seek_thumb = 0x7f060015;
	public static final int abc_tint_spinner = 0x7f060016;
	/**
	 * This is the last of the run at 0x17, which is 23, making it the twenty-fourth entry since
	 * counting starts at zero.
	 */
	public static final int abc_tint_switch_track = 0x7f060017;

	// OZ project
	public static final int about_text_gray = 0x7f060018;
	public static final int accent = 0x7f060019;
	public static final int accent_material_dark = 0x7f06001a;
	public static final int accent_material_light = 0x7f06001b;
	public static final int action_bar_color = 0x7f06001c;
	public static final int action_bar_line_color = 0x7f06001d;
	public static final int application_brand_color = 0x7f06001e;
	public static final int background_black = 0x7f06001f;
	/**
	 * Names ending in _material_dark also appear under this label, because only the sorted
	 * position decides where a field goes. background_black at 0x1f precedes this entry at 0x20
	 * because, after background_, the letter b sorts before f.
	 */
	public static final int background_floating_material_dark = 0x7f060020;
	public static final int background_floating_material_light = 0x7f060021;
	public static final int background_intro = 0x7f060022;
	public static final int background_material_dark = 0x7f060023;
	public static final int background_material_light = 0x7f060024;
	public static final int background_white = 0x7f060025;
	/**
	 * Every bg_group_item_ name precedes every bg_item_ name because g sorts before i. The group
	 * states take 0x26 to 0x2d, and the item states begin at 0x2e.
	 */
	public static final int bg_group_item_dragging_active_state = 0x7f060026;
	public static final int bg_group_item_dragging_state = 0x7f060027;
	public static final int bg_group_item_expanded_pressed_state = 0x7f060028;
	public static final int bg_group_item_expanded_state = 0x7f060029;
	public static final int bg_group_item_normal_pressed_state = 0x7f06002a;
	public static final int bg_group_item_normal_state = 0x7f06002b;
	public static final int bg_group_item_swiping_active_state = 0x7f06002c;
	public static final int bg_group_item_swiping_state = 0x7f06002d;
	public static final int bg_item_dragging_active_state = 0x7f06002e;
	public static final int bg_item_dragging_state = 0x7f06002f;
	public static final int bg_item_normal_pressed_state = 0x7f060030;
	public static final int bg_item_normal_state = 0x7f060031;
	/**
	 * The item states are ordered by letter: dragging, normal, playing, swiping, upcoming. So
	 * playing sits at 0x32, between bg_item_normal_state at 0x31 and bg_item_swiping_active_state
	 * at 0x33.
	 */
	public static final int bg_item_playing_state = 0x7f060032;
	public static final int bg_item_swiping_active_state = 0x7f060033;
	public static final int bg_item_swiping_state = 0x7f060034;
	public static final int bg_item_upcoming_state = 0x7f060035;
	/**
	 * bg_swipe_ follows bg_item_ because s sorts after i. Within it, left, neutral and right
	 * follow in letter order at 0x36 to 0x3a, group names first.
	 */
	public static final int bg_swipe_group_item_left = 0x7f060036;
	public static final int bg_swipe_group_item_right = 0x7f060037;
	public static final int bg_swipe_item_left = 0x7f060038;
	public static final int bg_swipe_item_neutral = 0x7f060039;
	public static final int bg_swipe_item_right = 0x7f06003a;
	/**
	 * black equals 0x7f06003b, whose low part 0x3b is 59. The two longer black_ names come
	 * directly after it because a shorter prefix sorts first, and black_semi_transparent precedes
	 * black_shader because e sorts before h.
	 */
	public static final int black = 0x7f06003b;
	public static final int black_semi_transparent = 0x7f06003c;
	public static final int black_shader = 0x7f06003d;
	public static final int bright_foreground_disabled_material_dark = 0x7f06003e;
	public static final int bright_foreground_disabled_material_light = 0x7f06003f;
	public static final int bright_foreground_inverse_material_dark = 0x7f060040;
	public static final int bright_foreground_inverse_material_light = 0x7f060041;
	public static final int bright_foreground_material_dark = 0x7f060042;
	public static final int bright_foreground_material_light = 0x7f060043;
	/**
	 * btn_black at 0x44 is followed by btn_black_disabled at 0x45 and btn_black_pressed at 0x46.
	 * This is purely alphabetical, as is the text_alternative_color entry coming before
	 * text_color.
	 */
	public static final int btn_black = 0x7f060044;
	public static final int btn_black_disabled = 0x7f060045;
	public static final int btn_black_pressed = 0x7f060046;
	public static final int btn_black_text_alternative_color = 0x7f060047;
	public static final int btn_black_text_color = 0x7f060048;
	public static final int btn_facebook = 0x7f060049;
	public static final int btn_facebook_disabled = 0x7f06004a;
	public static final int btn_facebook_pressed = 0x7f06004b;
	public static final int btn_facebook_text_color = 0x7f06004c;
	public static final int btn_gray = 0x7f06004d;
	public static final int btn_gray_disabled = 0x7f06004e;
	public static final int btn_gray_pressed = 0x7f06004f;
	public static final int btn_gray_text_color = 0x7f060050;
	/**
	 * btn_login_ falls between btn_gray_ and btn_white_ by letter. If the list stays sorted and
	 * gap-free, adding another btn_ name would move the value of every later name up by one.
	 */
	public static final int btn_login_enabled_text_color = 0x7f060051;
	public static final int btn_login_white_border_color = 0x7f060052;
	public static final int btn_login_white_text_color = 0x7f060053;
	public static final int btn_white = 0x7f060054;
	public static final int btn_white_disabled = 0x7f060055;
	public static final int btn_white_pressed = 0x7f060056;
	public static final int btn_white_text_alternative_color = 0x7f060057;
	public static final int btn_white_text_color = 0x7f060058;
	public static final int button_material_dark = 0x7f060059;
	public static final int button_material_light = 0x7f06005a;
	public static final int card_background = 0x7f06005b;
	public static final int card_channel_logo_background = 0x7f06005c;
	public static final int card_details_extended_background = 0x7f06005d;
	public static final int card_footer_background = 0x7f06005e;
	public static final int card_footer_text = 0x7f06005f;
	public static final int card_info_background = 0x7f060060;
	public static final int card_overlay_info_background = 0x7f060061;
	public static final int card_tag_background = 0x7f060062;

	// CardView
	public static final int cardview_dark_background = 0x7f060063;
	public static final int cardview_light_background = 0x7f060064;
	public static final int cardview_shadow_end_color = 0x7f060065;
	public static final int cardview_shadow_start_color = 0x7f060066;

	// Cast Framework
	public static final int cast_expanded_controller_ad_container_white_stripe_color = 0x7f060067;
	public static final int cast_expanded_controller_ad_label_background_color = 0x7f060068;
	public static final int cast_expanded_controller_background_color = 0x7f060069;
	public static final int cast_expanded_controller_progress_text_color = 0x7f06006a;
	public static final int cast_expanded_controller_seek_bar_progress_background_tint_color = 0x7f06006b;
	public static final int cast_expanded_controller_text_color = 0x7f06006c;
	public static final int cast_intro_overlay_background_color = 0x7f06006d;
	public static final int cast_intro_overlay_button_background_color = 0x7f06006e;
	public static final int cast_libraries_material_featurehighlight_outer_highlight_default_color = 0x7f06006f;
	public static final int cast_libraries_material_featurehighlight_text_body_color = 0x7f060070;
	public static final int cast_libraries_material_featurehighlight_text_header_color = 0x7f060071;

	// OZ project
	public static final int ccl_mini_upcoming_background = 0x7f060072;
	public static final int channel_price_text = 0x7f060073;
	public static final int channel_tab_text_selected = 0x7f060074;
	public static final int channel_tab_text_unselected = 0x7f060075;
	public static final int channel_tag_border = 0x7f060076;
	public static final int circle_intro_page_indicator = 0x7f060077;
	public static final int circle_intro_page_indicator_filled = 0x7f060078;

	// Facebook SDK
	public static final int com_facebook_blue = 0x7f060079;
	public static final int com_facebook_button_background_color = 0x7f06007a;
	public static final int com_facebook_button_background_color_disabled = 0x7f06007b;
	public static final int com_facebook_button_background_color_focused = 0x7f06007c;
	public static final int com_facebook_button_background_color_focused_disabled = 0x7f06007d;
	public static final int com_facebook_button_background_color_pressed = 0x7f06007e;
	public static final int com_facebook_button_background_color_selected = 0x7f06007f;
	public static final int com_facebook_button_border_color_focused = 0x7f060080;
	public static final int com_facebook_button_login_background_color = 0x7f060081;
	public static final int com_facebook_button_login_silver_background_color = 0x7f060082;
	public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f060083;
	public static final int com_facebook_button_send_background_color = 0x7f060084;
	public static final int com_facebook_button_send_background_color_pressed = 0x7f060085;
	public static final int com_facebook_button_text_color = 0x7f060086;
	public static final int com_facebook_device_auth_text = 0x7f060087;
	public static final int com_facebook_likeboxcountview_border_color = 0x7f060088;
	public static final int com_facebook_likeboxcountview_text_color = 0x7f060089;
	public static final int com_facebook_likeview_text_color = 0x7f06008a;
	public static final int com_facebook_messenger_blue = 0x7f06008b;
	public static final int com_facebook_send_button_text_color = 0x7f06008c;

	// OZ project
	public static final int com_smart_login_code = 0x7f06008d;

	// Google Play Services
	public static final int common_google_signin_btn_text_dark = 0x7f06008e;
	public static final int common_google_signin_btn_text_dark_default = 0x7f06008f;
	public static final int common_google_signin_btn_text_dark_disabled = 0x7f060090;
	public static final int common_google_signin_btn_text_dark_focused = 0x7f060091;
	public static final int common_google_signin_btn_text_dark_pressed = 0x7f060092;
	public static final int common_google_signin_btn_text_light = 0x7f060093;
	public static final int common_google_signin_btn_text_light_default = 0x7f060094;
	public static final int common_google_signin_btn_text_light_disabled = 0x7f060095;
	public static final int common_google_signin_btn_text_light_focused = 0x7f060096;
	public static final int common_google_signin_btn_text_light_pressed = 0x7f060097;
	public static final int common_google_signin_btn_tint = 0x7f060098;

	// OZ project
	public static final int dark = 0x7f060099;
	public static final int deck_shadow = 0x7f06009a;
	/**
	 * default_ names sort after deck_shadow because f follows c in the third letter. Among
	 * themselves they order by circle, line, title and then underline.
	 */
	public static final int default_circle_indicator_fill_color = 0x7f06009b;
	public static final int default_circle_indicator_page_color = 0x7f06009c;
	public static final int default_circle_indicator_stroke_color = 0x7f06009d;
	public static final int default_line_indicator_selected_color = 0x7f06009e;
	public static final int default_line_indicator_unselected_color = 0x7f06009f;
	public static final int default_title_indicator_footer_color = 0x7f0600a0;
	public static final int default_title_indicator_selected_color = 0x7f0600a1;
	public static final int default_title_indicator_text_color = 0x7f0600a2;
	public static final int default_underline_indicator_selected_color = 0x7f0600a3;

	// Design Support
	public static final int design_bottom_navigation_shadow_color = 0x7f0600a4;
	public static final int design_error = 0x7f0600a5;
	public static final int design_fab_shadow_end_color = 0x7f0600a6;
	public static final int design_fab_shadow_mid_color = 0x7f0600a7;
	public static final int design_fab_shadow_start_color = 0x7f0600a8;
	public static final int design_fab_stroke_end_inner_color = 0x7f0600a9;
	public static final int design_fab_stroke_end_outer_color = 0x7f0600aa;
	public static final int design_fab_stroke_top_inner_color = 0x7f0600ab;
	public static final int design_fab_stroke_top_outer_color = 0x7f0600ac;
	public static final int design_snackbar_background_color = 0x7f0600ad;
	public static final int design_tint_password_toggle = 0x7f0600ae;

	// Digits SDK
	public static final int dgts__default_accent = 0x7f0600af;
	public static final int dgts__default_logo_name = 0x7f0600b0;
	public static final int dgts__purple = 0x7f0600b1;
	public static final int dgts__purple_pressed = 0x7f0600b2;
	public static final int dgts__text_dark = 0x7f0600b3;
	public static final int dgts__text_light = 0x7f0600b4;

	// AppCompat
	public static final int dim_foreground_disabled_material_dark = 0x7f0600b5;
	public static final int dim_foreground_disabled_material_light = 0x7f0600b6;
	public static final int dim_foreground_material_dark = 0x7f0600b7;
	public static final int dim_foreground_material_light = 0x7f0600b8;

	// OZ project
	public static final int discard_moment = 0x7f0600b9;
	public static final int divider = 0x7f0600ba;
	/**
	 * Within each edittext_ family, background comes first and text last. The run is bounded by
	 * this entry at 0xbb and edittext_white_text at 0xc6.
	 */
	public static final int edittext_black_background = 0x7f0600bb;
	public static final int edittext_black_border = 0x7f0600bc;
	public static final int edittext_black_hint_text = 0x7f0600bd;
	public static final int edittext_black_text = 0x7f0600be;
	public static final int edittext_gray_background = 0x7f0600bf;
	public static final int edittext_gray_disabled_background = 0x7f0600c0;
	public static final int edittext_gray_hint_text = 0x7f0600c1;
	public static final int edittext_gray_text = 0x7f0600c2;
	public static final int edittext_white_background = 0x7f0600c3;
	public static final int edittext_white_border_color = 0x7f0600c4;
	public static final int edittext_white_hint_text = 0x7f0600c5;
	public static final int edittext_white_text = 0x7f0600c6;
	public static final int email_sent = 0x7f0600c7;

	// AppCompat
	public static final int error_color_material = 0x7f0600c8;

	// OZ project
	public static final int filter_item_focused = 0x7f0600c9;
	public static final int filter_item_selected = 0x7f0600ca;
	public static final int filter_pane = 0x7f0600cb;
	public static final int filter_shade = 0x7f0600cc;
	/**
	 * This name lands under the project label at 0xcd because foreground sorts after filter_,
	 * since o follows i, and before gray_.
	 */
	public static final int foreground_material_dark = 0x7f0600cd;
	public static final int foreground_material_light = 0x7f0600ce;
	public static final int gray_background = 0x7f0600cf;
	public static final int gray_list_divider = 0x7f0600d0;
	public static final int highlighted_text_material_dark = 0x7f0600d1;
	public static final int highlighted_text_material_light = 0x7f0600d2;
	public static final int icons = 0x7f0600d3;

	// Intercom SDK
	public static final int intercom_active_state = 0x7f0600d4;
	public static final int intercom_admin_block_background = 0x7f0600d5;
	public static final int intercom_away_state = 0x7f0600d6;
	public static final int intercom_black = 0x7f0600d7;
	/**
	 * Digits inside a name compare as characters, so intercom_black_40 precedes intercom_black_50.
	 * Both follow the bare intercom_black at 0xd7.
	 */
	public static final int intercom_black_40 = 0x7f0600d8;
	public static final int intercom_black_50 = 0x7f0600d9;
	public static final int intercom_border_color = 0x7f0600da;
	public static final int intercom_composer_blue = 0x7f0600db;
	public static final int intercom_composer_border = 0x7f0600dc;
	public static final int intercom_composer_empty_view_background = 0x7f0600dd;
	public static final int intercom_composer_empty_view_subtitle = 0x7f0600de;
	public static final int intercom_composer_empty_view_title = 0x7f0600df;
	public static final int intercom_composer_full_screen_toolbar = 0x7f0600e0;
	public static final int intercom_composer_ripple_dark = 0x7f0600e1;
	public static final int intercom_composer_semi_transparent_black = 0x7f0600e2;
	public static final int intercom_composer_status_bar = 0x7f0600e3;
	public static final int intercom_composer_transparent = 0x7f0600e4;
	public static final int intercom_composer_transparent_black_lightbox = 0x7f0600e5;
	public static final int intercom_composer_white = 0x7f0600e6;
	public static final int intercom_container_border = 0x7f0600e7;
	public static final int intercom_conversation_card_summary_text = 0x7f0600e8;
	public static final int intercom_conversation_event_text_grey = 0x7f0600e9;
	public static final int intercom_conversation_rating_text = 0x7f0600ea;
	public static final int intercom_conversation_thread_grey = 0x7f0600eb;
	public static final int intercom_disabled_button_color = 0x7f0600ec;
	public static final int intercom_error_state_empty_avatar = 0x7f0600ed;
	public static final int intercom_error_state_title = 0x7f0600ee;
	public static final int intercom_full_transparent_full_black = 0x7f0600ef;
	public static final int intercom_full_transparent_full_white = 0x7f0600f0;
	/**
	 * The grey shades 100 to 800 come out in numeric order only because each has three digits.
	 * Their values run from 0xf1 to 0xf7, and intercom_grey_composer_divider follows them because
	 * digits sort before letters.
	 */
	public static final int intercom_grey_100 = 0x7f0600f1;
	public static final int intercom_grey_200 = 0x7f0600f2;
	public static final int intercom_grey_400 = 0x7f0600f3;
	public static final int intercom_grey_500 = 0x7f0600f4;
	public static final int intercom_grey_600 = 0x7f0600f5;
	public static final int intercom_grey_700 = 0x7f0600f6;
	public static final int intercom_grey_800 = 0x7f0600f7;
	public static final int intercom_grey_composer_divider = 0x7f0600f8;
	public static final int intercom_image_preview_grey = 0x7f0600f9;
	public static final int intercom_inbox_count_background = 0x7f0600fa;
	public static final int intercom_input_default_color = 0x7f0600fb;
	public static final int intercom_input_text_hint_color = 0x7f0600fc;
	public static final int intercom_is_typing_grey = 0x7f0600fd;
	public static final int intercom_link_text = 0x7f0600fe;
	public static final int intercom_list_divider_grey = 0x7f0600ff;
	public static final int intercom_main_blue = 0x7f060100;
	public static final int intercom_note_grey = 0x7f060101;
	public static final int intercom_note_tint = 0x7f060102;
	public static final int intercom_note_title_grey = 0x7f060103;
	public static final int intercom_reaction_shadow = 0x7f060104;
	public static final int intercom_search_bg_grey = 0x7f060105;
	public static final int intercom_search_border_grey = 0x7f060106;
	public static final int intercom_search_text_grey = 0x7f060107;
	public static final int intercom_semi_transparent = 0x7f060108;
	public static final int intercom_semi_transparent_black = 0x7f060109;
	public static final int intercom_semi_transparent_white = 0x7f06010a;
	public static final int intercom_slate_grey_two = 0x7f06010b;
	public static final int intercom_text_grey = 0x7f06010c;
	public static final int intercom_toolbar_hint = 0x7f06010d;
	public static final int intercom_transparent_black = 0x7f06010e;
	public static final int intercom_transparent_black_lightbox = 0x7f06010f;
	public static final int intercom_transparent_white = 0x7f060110;
	public static final int intercom_unread_dot = 0x7f060111;
	public static final int intercom_white = 0x7f060112;
	/**
	 * Both alpha names follow intercom_white at 0x112 because the bare name is a prefix of each.
	 */
	public static final int intercom_white_alpha_20 = 0x7f060113;
	public static final int intercom_white_alpha_97 = 0x7f060114;

	// OZ project
	public static final int landscape_bar = 0x7f060115;
	public static final int layout_gray_background = 0x7f060116;
	public static final int layout_intro_signup_box = 0x7f060117;
	public static final int layout_rounded_black = 0x7f060118;
	public static final int like_comment_share_border_color = 0x7f060119;
	/**
	 * listview_background precedes listview_channel_background because b sorts before c. Related
	 * names need not sit together: listview_divider falls between the child and section entries.
	 */
	public static final int listview_background = 0x7f06011a;
	public static final int listview_channel_background = 0x7f06011b;
	public static final int listview_child_background = 0x7f06011c;
	public static final int listview_divider = 0x7f06011d;
	public static final int listview_section_background = 0x7f06011e;
	public static final int listview_section_child_background = 0x7f06011f;
	public static final int listview_section_diver = 0x7f060120;
	public static final int listview_selector = 0x7f060121;
	public static final int listview_selector_focus = 0x7f060122;
	public static final int login_button_toolbar = 0x7f060123;
	public static final int main_menu_search_background_color = 0x7f060124;
	public static final int main_menu_search_text_color = 0x7f060125;
	public static final int main_navigation_menu_title_color = 0x7f060126;

	// AppCompat
	public static final int material_blue_grey_800 = 0x7f060127;
	public static final int material_blue_grey_900 = 0x7f060128;
	public static final int material_blue_grey_950 = 0x7f060129;
	public static final int material_deep_teal_200 = 0x7f06012a;
	public static final int material_deep_teal_500 = 0x7f06012b;
	public static final int material_grey_100 = 0x7f06012c;
	public static final int material_grey_300 = 0x7f06012d;
	/**
	 * String comparison places material_grey_50 after material_grey_300 and before
	 * material_grey_600, since 5 is compared first with 3 and then with 6. Its value is 0x12e,
	 * which is 302.
	 */
	public static final int material_grey_50 = 0x7f06012e;
	public static final int material_grey_600 = 0x7f06012f;
	public static final int material_grey_800 = 0x7f060130;
	public static final int material_grey_850 = 0x7f060131;
	public static final int material_grey_900 = 0x7f060132;

	// OZ project
	public static final int membership_button_border = 0x7f060133;

	// AppCompat
	public static final int notification_action_color_filter = 0x7f060134;
	public static final int notification_icon_bg_color = 0x7f060135;
	public static final int notification_material_background_media_default_color = 0x7f060136;

	// OZ project
	public static final int onboarding_background = 0x7f060137;
	public static final int onboarding_button_active = 0x7f060138;
	public static final int onboarding_button_box_background = 0x7f060139;
	public static final int onboarding_button_inactive = 0x7f06013a;
	public static final int onboarding_separator = 0x7f06013b;
	/**
	 * oz_ names follow onboarding_ because z comes after n in the second letter.
	 * oz_orange_disabled at 0x13f ends the block.
	 */
	public static final int oz_black = 0x7f06013c;
	public static final int oz_blue = 0x7f06013d;
	public static final int oz_green = 0x7f06013e;
	public static final int oz_orange_disabled = 0x7f06013f;
	public static final int page_indicator = 0x7f060140;
	public static final int page_indicator_filled = 0x7f060141;
	public static final int player_progress_bar_background = 0x7f060142;
	public static final int player_progress_bar_foreground = 0x7f060143;
	public static final int popup_background = 0x7f060144;
	public static final int portal_toolbar = 0x7f060145;
	public static final int post_card_header_divider = 0x7f060146;
	public static final int pressed_ozbar = 0x7f060147;
	/**
	 * primary at 0x148 is followed by primary_dark, then primary_dark_material_dark and _light,
	 * then primary_light, because each shorter prefix sorts before its extensions.
	 */
	public static final int primary = 0x7f060148;
	public static final int primary_dark = 0x7f060149;
	public static final int primary_dark_material_dark = 0x7f06014a;
	public static final int primary_dark_material_light = 0x7f06014b;
	public static final int primary_light = 0x7f06014c;
	public static final int primary_material_dark = 0x7f06014d;
	public static final int primary_material_light = 0x7f06014e;
	public static final int primary_text = 0x7f06014f;
	public static final int primary_text_default_material_dark = 0x7f060150;
	public static final int primary_text_default_material_light = 0x7f060151;
	public static final int primary_text_disabled_material_dark = 0x7f060152;
	public static final int primary_text_disabled_material_light = 0x7f060153;
	public static final int profile_image_shader = 0x7f060154;
	public static final int progress_bar_background = 0x7f060155;
	public static final int progress_bar_foreground = 0x7f060156;
	public static final int rangeseekbar_border_bottom = 0x7f060157;
	public static final int rangeseekbar_border_top = 0x7f060158;
	/**
	 * really_black takes 0x159, which is 345, and is the last r name before the AppCompat ripple
	 * entries.
	 */
	public static final int really_black = 0x7f060159;

	// AppCompat
	public static final int ripple_material_dark = 0x7f06015a;
	public static final int ripple_material_light = 0x7f06015b;

	// OZ project
	public static final int schedule_day_background = 0x7f06015c;
	public static final int schedule_day_text = 0x7f06015d;
	public static final int schedule_day_text_selected = 0x7f06015e;
	public static final int secondary_text = 0x7f06015f;
	public static final int secondary_text_default_material_dark = 0x7f060160;
	public static final int secondary_text_default_material_light = 0x7f060161;
	public static final int secondary_text_disabled_material_dark = 0x7f060162;
	public static final int secondary_text_disabled_material_light = 0x7f060163;
	public static final int series_header_image_shader = 0x7f060164;
	public static final int sidebar_footer_text = 0x7f060165;
	public static final int sidebar_list_divider = 0x7f060166;
	public static final int subtitle_icon_divider = 0x7f060167;
	public static final int subtitle_shader = 0x7f060168;
	/**
	 * The disabled, plain and normal thumb variants sort by d, m and n, each with dark before
	 * light, giving 0x169 to 0x16e.
	 */
	public static final int switch_thumb_disabled_material_dark = 0x7f060169;
	public static final int switch_thumb_disabled_material_light = 0x7f06016a;
	public static final int switch_thumb_material_dark = 0x7f06016b;
	public static final int switch_thumb_material_light = 0x7f06016c;
	public static final int switch_thumb_normal_material_dark = 0x7f06016d;
	public static final int switch_thumb_normal_material_light = 0x7f06016e;
	/**
	 * text_ names sort by the word after text_, so text_black at 0x16f opens the block and
	 * text_white at 0x179 closes it.
	 */
	public static final int text_black = 0x7f06016f;
	public static final int text_channel_tag = 0x7f060170;
	public static final int text_dark_gray = 0x7f060171;
	public static final int text_dark_hint_color = 0x7f060172;
	public static final int text_disabled = 0x7f060173;
	public static final int text_empty_search = 0x7f060174;
	public static final int text_hint_color = 0x7f060175;
	public static final int text_light_gray = 0x7f060176;
	public static final int text_search_hint = 0x7f060177;
	public static final int text_state_color = 0x7f060178;
	public static final int text_white = 0x7f060179;
	public static final int toolbar_background = 0x7f06017a;
	public static final int tooltip_background_dark = 0x7f06017b;
	public static final int tooltip_background_light = 0x7f06017c;
	/**
	 * transparent, at 0x17d or 381, closes this run. tooltip_ precedes it because o sorts before
	 * r, and tw__ follows it because w comes after r.
	 */
	public static final int transparent = 0x7f06017d;

	// Twitter SDK
	public static final int tw__blue_default = 0x7f06017e;
	public static final int tw__blue_pressed = 0x7f06017f;
	public static final int tw__blue_pressed_light = 0x7f060180;
	public static final int tw__light_gray = 0x7f060181;
	public static final int tw__medium_gray = 0x7f060182;
	public static final int tw__solid_white = 0x7f060183;
	public static final int tw__transparent = 0x7f060184;
	public static final int tw__tweet_action_color = 0x7f060185;
	public static final int tw__tweet_container_border = 0x7f060186;
	public static final int tw__tweet_dark_container_bg_color = 0x7f060187;
	public static final int tw__tweet_dark_primary_text_color = 0x7f060188;
	public static final int tw__tweet_light_container_bg_color = 0x7f060189;
	public static final int tw__tweet_light_primary_text_color = 0x7f06018a;
	public static final int tw__tweet_media_preview_bg_color = 0x7f06018b;

	// OZ project
	public static final int ultra_dark = 0x7f06018c;
	public static final int ultra_dark_overlay = 0x7f06018d;

	// ViewPagerIndicator
	public static final int vpi__background_holo_dark = 0x7f06018e;
	public static final int vpi__background_holo_light = 0x7f06018f;
	public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f060190;
	public static final int vpi__bright_foreground_disabled_holo_light = 0x7f060191;
	public static final int vpi__bright_foreground_holo_dark = 0x7f060192;
	public static final int vpi__bright_foreground_holo_light = 0x7f060193;
	public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f060194;
	public static final int vpi__bright_foreground_inverse_holo_light = 0x7f060195;
	public static final int vpi__dark_theme = 0x7f060196;
	public static final int vpi__light_theme = 0x7f060197;

	// OZ project
	public static final int welcome_tutorial_black_shader = 0x7f060198;
	/**
	 * white takes 0x199, which is 409, and white_shader follows it as its extension.
	 */
	public static final int white = 0x7f060199;
	/**
	 * This last value, 0x19a or 410, means the class holds 411 constants. The low sixteen bits
	 * could reach 0xffff, far above this.
	 */
	public static final int white_shader = 0x7f06019a;
}
