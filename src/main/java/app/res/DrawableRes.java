/*
 * Holds integer identifiers for drawable resources as public static fields, grouped by name
 * prefix, with every value larger than the one listed before it. No method here computes or loads
 * anything: callers read a field and pass the number on, so each field's value is its whole
 * contract. The fields are not final, so they are not compile-time constants. Each read fetches
 * the current value at run time, and any assignment is seen by every later reader in the process.
 */
package app.res;

/**
 * Being abstract, the class cannot be instantiated directly; it serves only as a holder of static
 * fields, and no instance state exists.
 */
public abstract class DrawableRes {

    /**
     * The first run is contiguous: 79 fields from here through abc_vector_test hold 2131230759 to
     * 2131230837, which differ by 78, so each step in that run is exactly one. The values sit near
     * Integer.MAX_VALUE (2147483647): 2147483647 minus 2131230759 leaves 16252888 of headroom, so
     * adding large offsets to an id can overflow into negative numbers.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131230759;
    public static int abc_action_bar_item_background_material = 2131230760;
    public static int abc_btn_borderless_material = 2131230761;
    public static int abc_btn_check_material = 2131230762;
    public static int abc_btn_check_material_anim = 2131230763;
    /**
     * The numeric suffixes in names such as _000 and _015 do not set the spacing of the values:
     * these two fields are 2131230764 and 2131230765, one apart, not fifteen.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 2131230764;
    public static int abc_btn_check_to_on_mtrl_015 = 2131230765;
    public static int abc_btn_colored_material = 2131230766;
    public static int abc_btn_default_mtrl_shape = 2131230767;
    public static int abc_btn_radio_material = 2131230768;
    public static int abc_btn_radio_material_anim = 2131230769;
    public static int abc_btn_radio_to_on_mtrl_000 = 2131230770;
    public static int abc_btn_radio_to_on_mtrl_015 = 2131230771;
    /**
     * The same holds here: _00001 and _00012 map to 2131230772 and 2131230773, which are
     * consecutive.
     */
    public static int abc_btn_switch_to_on_mtrl_00001 = 2131230772;
    public static int abc_btn_switch_to_on_mtrl_00012 = 2131230773;
    public static int abc_cab_background_internal_bg = 2131230774;
    public static int abc_cab_background_top_material = 2131230775;
    public static int abc_cab_background_top_mtrl_alpha = 2131230776;
    public static int abc_control_background_material = 2131230777;
    public static int abc_dialog_material_background = 2131230778;
    public static int abc_edit_text_material = 2131230779;
    public static int abc_ic_ab_back_material = 2131230780;
    public static int abc_ic_arrow_drop_right_black_24dp = 2131230781;
    public static int abc_ic_clear_material = 2131230782;
    public static int abc_ic_commit_search_api_mtrl_alpha = 2131230783;
    public static int abc_ic_go_search_api_material = 2131230784;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230785;
    public static int abc_ic_menu_cut_mtrl_alpha = 2131230786;
    public static int abc_ic_menu_overflow_material = 2131230787;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230788;
    public static int abc_ic_menu_selectall_mtrl_alpha = 2131230789;
    public static int abc_ic_menu_share_mtrl_alpha = 2131230790;
    public static int abc_ic_search_api_material = 2131230791;
    public static int abc_ic_voice_search_api_material = 2131230792;
    public static int abc_item_background_holo_dark = 2131230793;
    public static int abc_item_background_holo_light = 2131230794;
    public static int abc_list_divider_material = 2131230795;
    public static int abc_list_divider_mtrl_alpha = 2131230796;
    public static int abc_list_focused_holo = 2131230797;
    public static int abc_list_longpressed_holo = 2131230798;
    public static int abc_list_pressed_holo_dark = 2131230799;
    public static int abc_list_pressed_holo_light = 2131230800;
    /**
     * Light and dark variants of a name are separate fields with their own values (2131230801 and
     * 2131230802 here), so code choosing between them must pick the field, not add one to the
     * other.
     */
    public static int abc_list_selector_background_transition_holo_dark = 2131230801;
    public static int abc_list_selector_background_transition_holo_light = 2131230802;
    public static int abc_list_selector_disabled_holo_dark = 2131230803;
    public static int abc_list_selector_disabled_holo_light = 2131230804;
    public static int abc_list_selector_holo_dark = 2131230805;
    public static int abc_list_selector_holo_light = 2131230806;
    public static int abc_menu_hardkey_panel_mtrl_mult = 2131230807;
    public static int abc_popup_background_mtrl_mult = 2131230808;
    public static int abc_ratingbar_indicator_material = 2131230809;
    public static int abc_ratingbar_material = 2131230810;
    public static int abc_ratingbar_small_material = 2131230811;
    public static int abc_scrubber_control_off_mtrl_alpha = 2131230812;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230813;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230814;
    public static int abc_scrubber_primary_mtrl_alpha = 2131230815;
    public static int abc_scrubber_track_mtrl_alpha = 2131230816;
    public static int abc_seekbar_thumb_material = 2131230817;
    public static int abc_seekbar_tick_mark_material = 2131230818;
    public static int abc_seekbar_track_material = 2131230819;
    public static int abc_spinner_mtrl_am_alpha = 2131230820;
    public static int abc_spinner_textfield_background_material = 2131230821;
    public static int abc_star_black_48dp = 2131230822;
    public static int abc_star_half_black_48dp = 2131230823;
    public static int abc_switch_thumb_material = 2131230824;
    public static int abc_switch_track_mtrl_alpha = 2131230825;
    public static int abc_tab_indicator_material = 2131230826;
    public static int abc_tab_indicator_mtrl_alpha = 2131230827;
    public static int abc_text_cursor_material = 2131230828;
    public static int abc_text_select_handle_left_mtrl = 2131230829;
    public static int abc_text_select_handle_middle_mtrl = 2131230830;
    public static int abc_text_select_handle_right_mtrl = 2131230831;
    public static int abc_textfield_activated_mtrl_alpha = 2131230832;
    public static int abc_textfield_default_mtrl_alpha = 2131230833;
    public static int abc_textfield_search_activated_mtrl_alpha = 2131230834;
    public static int abc_textfield_search_default_mtrl_alpha = 2131230835;
    public static int abc_textfield_search_material = 2131230836;
    public static int abc_vector_test = 2131230837;
    /**
     * The values skip here: 2131230837 is followed by 2131230842, a gap of 5. Code must not derive
     * one id from another by counting fields, because adjacent fields do not always differ by one.
     */
    public static int avd_hide_password = 2131230842;
    public static int avd_show_password = 2131230843;
    /**
     * These eight fields run without gaps from 2131230858 to 2131230865. The following group
     * starts at 2131230902, 37 higher.
     */
    public static int btn_checkbox_checked_mtrl = 2131230858;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230859;
    public static int btn_checkbox_unchecked_mtrl = 2131230860;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230861;
    public static int btn_radio_off_mtrl = 2131230862;
    public static int btn_radio_off_to_on_mtrl_animation = 2131230863;
    public static int btn_radio_on_mtrl = 2131230864;
    public static int btn_radio_on_to_off_mtrl_animation = 2131230865;
    /**
     * Five consecutive values, 2131230902 to 2131230906, before another gap.
     */
    public static int design_fab_background = 2131230902;
    public static int design_ic_visibility = 2131230903;
    public static int design_ic_visibility_off = 2131230904;
    public static int design_password_eye = 2131230905;
    public static int design_snackbar_background = 2131230906;
    /**
     * The jump from 2131230947 on this line to 2131231058 on the next is 111, the largest gap in
     * this table.
     */
    public static int ic_clock_black_24dp = 2131230947;
    public static int ic_keyboard_black_24dp = 2131231058;
    /**
     * The three ic_m3_chip fields are 2131231065 to 2131231067, and the next field is 2131231075,
     * a gap of 8. Names that differ only in one word can therefore sit far apart numerically.
     */
    public static int ic_m3_chip_check = 2131231065;
    public static int ic_m3_chip_checked_circle = 2131231066;
    public static int ic_m3_chip_close = 2131231067;
    public static int ic_mtrl_checked_circle = 2131231075;
    public static int ic_mtrl_chip_checked_black = 2131231076;
    public static int ic_mtrl_chip_checked_circle = 2131231077;
    public static int ic_mtrl_chip_close_circle = 2131231078;
    /**
     * From here through notify_panel_notification_icon_bg the values run without gaps: 68 fields
     * from 2131231161 to 2131231228, a difference of 67.
     */
    public static int m3_appbar_background = 2131231161;
    public static int m3_popupmenu_background_overlay = 2131231162;
    public static int m3_radiobutton_ripple = 2131231163;
    public static int m3_selection_control_ripple = 2131231164;
    public static int m3_tabs_background = 2131231165;
    public static int m3_tabs_line_indicator = 2131231166;
    public static int m3_tabs_rounded_line_indicator = 2131231167;
    public static int m3_tabs_transparent_background = 2131231168;
    public static int material_cursor_drawable = 2131231169;
    public static int material_ic_calendar_black_24dp = 2131231170;
    public static int material_ic_clear_black_24dp = 2131231171;
    public static int material_ic_edit_black_24dp = 2131231172;
    public static int material_ic_keyboard_arrow_left_black_24dp = 2131231173;
    public static int material_ic_keyboard_arrow_next_black_24dp = 2131231174;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231175;
    public static int material_ic_keyboard_arrow_right_black_24dp = 2131231176;
    public static int material_ic_menu_arrow_down_black_24dp = 2131231177;
    public static int material_ic_menu_arrow_up_black_24dp = 2131231178;
    public static int mtrl_bottomsheet_drag_handle = 2131231179;
    /**
     * The mtrl_checkbox_button fields, ten in all from 2131231180 to 2131231189, share a prefix
     * but each has its own distinct id; none is an alias of another.
     */
    public static int mtrl_checkbox_button = 2131231180;
    public static int mtrl_checkbox_button_checked_unchecked = 2131231181;
    public static int mtrl_checkbox_button_icon = 2131231182;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 2131231183;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 2131231184;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 2131231185;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231186;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 2131231187;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231188;
    public static int mtrl_checkbox_button_unchecked_checked = 2131231189;
    public static int mtrl_dialog_background = 2131231190;
    public static int mtrl_dropdown_arrow = 2131231191;
    public static int mtrl_ic_arrow_drop_down = 2131231192;
    public static int mtrl_ic_arrow_drop_up = 2131231193;
    public static int mtrl_ic_cancel = 2131231194;
    public static int mtrl_ic_check_mark = 2131231195;
    public static int mtrl_ic_checkbox_checked = 2131231196;
    public static int mtrl_ic_checkbox_unchecked = 2131231197;
    public static int mtrl_ic_error = 2131231198;
    public static int mtrl_ic_indeterminate = 2131231199;
    public static int mtrl_navigation_bar_item_background = 2131231200;
    public static int mtrl_popupmenu_background = 2131231201;
    public static int mtrl_popupmenu_background_overlay = 2131231202;
    /**
     * The ten mtrl_switch_thumb fields occupy 2131231203 to 2131231212 in the same order as their
     * names.
     */
    public static int mtrl_switch_thumb = 2131231203;
    public static int mtrl_switch_thumb_checked = 2131231204;
    public static int mtrl_switch_thumb_checked_pressed = 2131231205;
    public static int mtrl_switch_thumb_checked_unchecked = 2131231206;
    public static int mtrl_switch_thumb_pressed = 2131231207;
    public static int mtrl_switch_thumb_pressed_checked = 2131231208;
    public static int mtrl_switch_thumb_pressed_unchecked = 2131231209;
    public static int mtrl_switch_thumb_unchecked = 2131231210;
    public static int mtrl_switch_thumb_unchecked_checked = 2131231211;
    public static int mtrl_switch_thumb_unchecked_pressed = 2131231212;
    public static int mtrl_switch_track = 2131231213;
    public static int mtrl_switch_track_decoration = 2131231214;
    public static int mtrl_tabs_default_indicator = 2131231215;
    /**
     * Despite its name this field holds an ordinary positive id, 2131231216, not zero or a
     * negative marker, so it cannot be used to test for "no drawable".
     */
    public static int navigation_empty_icon = 2131231216;
    public static int notification_action_background = 2131231217;
    public static int notification_bg = 2131231218;
    public static int notification_bg_low = 2131231219;
    public static int notification_bg_low_normal = 2131231220;
    public static int notification_bg_low_pressed = 2131231221;
    public static int notification_bg_normal = 2131231222;
    public static int notification_bg_normal_pressed = 2131231223;
    public static int notification_icon_background = 2131231224;
    public static int notification_template_icon_bg = 2131231225;
    public static int notification_template_icon_low_bg = 2131231226;
    public static int notification_tile_bg = 2131231227;
    public static int notify_panel_notification_icon_bg = 2131231228;
    /**
     * Another gap follows the contiguous run: 2131231228 is followed by 2131231244, 16 higher.
     */
    public static int test_level_drawable = 2131231244;
    /**
     * The last two fields are 2131231247 and 2131231248, three and four above test_level_drawable.
     * 2131231248 is the largest value in the table.
     */
    public static int tooltip_frame_dark = 2131231247;
    public static int tooltip_frame_light = 2131231248;

}
