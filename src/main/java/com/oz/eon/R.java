package com.oz.eon;

public final class R {

    public static final class anim {
        public static final int abc_fade_in = 2130771968;
        public static final int abc_fade_out = 2130771969;
        public static final int abc_grow_fade_in_from_bottom = 2130771970;
        public static final int abc_popup_enter = 2130771971;
        public static final int abc_popup_exit = 2130771972;
        public static final int abc_shrink_fade_out_from_bottom = 2130771973;
        public static final int abc_slide_in_bottom = 2130771974;
        public static final int abc_slide_in_top = 2130771975;
        public static final int abc_slide_out_bottom = 2130771976;
        public static final int abc_slide_out_top = 2130771977;
        public static final int abc_tooltip_enter = 2130771978;
        public static final int abc_tooltip_exit = 2130771979;
        public static final int bottom_fly_in = 2130771980;
        public static final int bottom_fly_out = 2130771981;
        public static final int bounce = 2130771982;
        public static final int design_bottom_sheet_slide_in = 2130771983;
        public static final int design_bottom_sheet_slide_out = 2130771984;
        public static final int design_snackbar_in = 2130771985;
        public static final int design_snackbar_out = 2130771986;
        public static final int fadein = 2130771987;
        public static final int fadein_short = 2130771988;
        public static final int fadein_top_overlay = 2130771989;
        public static final int fadeinlong = 2130771990;
        public static final int fadeinpause = 2130771991;
        public static final int fadeout = 2130771992;
        public static final int fadeout_short = 2130771993;
        public static final int fadeout_top_overlay = 2130771994;
        public static final int hold = 2130771995;
        public static final int intercom_accelerate_interpolator = 2130771996;
        public static final int intercom_composer_slide_down = 2130771997;
        public static final int intercom_composer_slide_up = 2130771998;
        public static final int intercom_composer_stay = 2130771999;
        public static final int intercom_conversation_slide_in = 2130772000;
        public static final int intercom_home_card_slide_in = 2130772001;
        public static final int intercom_home_header_slide_in = 2130772002;
        public static final int intercom_home_layout_animator = 2130772003;
        public static final int intercom_inbox_layout_animator = 2130772004;
        public static final int intercom_inbox_slide_in = 2130772005;
        public static final int intercom_profile_slide_in = 2130772006;
        public static final int pop_in = 2130772007;
        public static final int scale_in = 2130772008;
        public static final int slide_in_bottom = 2130772009;
        public static final int slide_in_right = 2130772010;
        public static final int slide_out_bottom = 2130772011;
        public static final int slide_out_left = 2130772012;
        public static final int slide_out_right = 2130772013;
        public static final int slide_out_top = 2130772014;
        public static final int top_fly_in = 2130772015;
        public static final int top_fly_out = 2130772016;
        public static final int trans_left_in = 2130772017;
        public static final int trans_left_out = 2130772018;
        public static final int trans_right_in = 2130772019;
        public static final int trans_right_out = 2130772020;
    }

    public static final class animator {
        public static final int design_appbar_state_list_animator = 2130837504;
    }

    public static final class array {
        public static final int cast_expanded_controller_default_control_buttons = 2130903040;
        public static final int cast_mini_controller_default_control_buttons = 2130903041;
        public static final int channel_list = 2130903042;
        public static final int channel_navigation_tab_titles = 2130903043;
        public static final int gender_spinner_strings = 2130903044;
        public static final int locales_array = 2130903045;
        public static final int locales_constant_array = 2130903046;
        public static final int main_navigation_menu_titles = 2130903047;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int abc_allow_stacked_button_bar = 2131034113;
        public static final int abc_config_actionMenuItemAllCaps = 2131034114;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034115;
        public static final int default_circle_indicator_centered = 2131034116;
        public static final int default_circle_indicator_snap = 2131034117;
        public static final int default_line_indicator_centered = 2131034118;
        public static final int default_title_indicator_selected_bold = 2131034119;
        public static final int default_underline_indicator_fades = 2131034120;
        public static final int ga_autoActivityTracking = 2131034121;
        public static final int ga_reportUncaughtExceptions = 2131034122;
        public static final int intercom_composer_fits_system_windows = 2131034123;
        public static final int intercom_composer_keyboard_takes_full_screen_in_landscape = 2131034124;
        public static final int intercom_is_two_pane = 2131034125;
    }
}
