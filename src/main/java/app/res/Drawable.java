/*
 * Maps each named drawable to a fixed int identifier, held as public static final int constants
 * with no code or state, so callers only read them. Within the class the values rise with the
 * ascending order of the names, from 0x7f08000a at the top to 0x7f0801a6 at the end, and no value
 * repeats. Every value here begins with 0x7f08, which keeps it apart from the constants in Layout
 * and Strings in this package. Because each initializer is a constant expression, javac copies the
 * number into any class that reads it, so a change here reaches callers only once they are
 * recompiled.
 */
package app.res;

/**
 * Declared final with only static members, so the constants are reached through the class name, as
 * in Drawable.abc_btn_check_material, and can serve as case labels in a switch.
 */
public final class Drawable {

    /**
     * The first run of 78 constants has no holes: each value is one more than the one above it,
     * from 0x7f08000a here to 0x7f080057 at abc_textfield_search_material, so adding a name inside
     * this run while keeping the order and uniqueness means shifting every later value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000a;
    public static final int abc_action_bar_item_background_material = 0x7f08000b;
    public static final int abc_btn_borderless_material = 0x7f08000c;
    public static final int abc_btn_check_material = 0x7f08000d;
    public static final int abc_btn_check_material_anim = 0x7f08000e;
    /**
     * Names that differ only in a trailing number, such as the _000 and _015 pair here, are
     * separate constants with neighbouring values, 0x7f08000f and 0x7f080010; nothing here
     * computes one from the other, so code must name each one explicitly.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000f;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080010;
    public static final int abc_btn_colored_material = 0x7f080011;
    public static final int abc_btn_default_mtrl_shape = 0x7f080012;
    public static final int abc_btn_radio_material = 0x7f080013;
    public static final int abc_btn_radio_material_anim = 0x7f080014;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080015;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080016;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080017;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080018;
    public static final int abc_cab_background_internal_bg = 0x7f080019;
    public static final int abc_cab_background_top_material = 0x7f08001a;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08001b;
    public static final int abc_control_background_material = 0x7f08001c;
    public static final int abc_dialog_material_background = 0x7f08001d;
    public static final int abc_edit_text_material = 0x7f08001e;
    public static final int abc_ic_ab_back_material = 0x7f08001f;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080020;
    public static final int abc_ic_clear_material = 0x7f080021;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_go_search_api_material = 0x7f080023;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_overflow_material = 0x7f080026;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080027;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080028;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080029;
    public static final int abc_ic_search_api_material = 0x7f08002a;
    public static final int abc_ic_voice_search_api_material = 0x7f08002b;
    public static final int abc_item_background_holo_dark = 0x7f08002c;
    public static final int abc_item_background_holo_light = 0x7f08002d;
    public static final int abc_list_divider_material = 0x7f08002e;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
    public static final int abc_list_focused_holo = 0x7f080030;
    public static final int abc_list_longpressed_holo = 0x7f080031;
    public static final int abc_list_pressed_holo_dark = 0x7f080032;
    public static final int abc_list_pressed_holo_light = 0x7f080033;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
    public static final int abc_list_selector_holo_dark = 0x7f080038;
    public static final int abc_list_selector_holo_light = 0x7f080039;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
    public static final int abc_ratingbar_indicator_material = 0x7f08003c;
    public static final int abc_ratingbar_material = 0x7f08003d;
    public static final int abc_ratingbar_small_material = 0x7f08003e;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
    public static final int abc_seekbar_thumb_material = 0x7f080044;
    public static final int abc_seekbar_tick_mark_material = 0x7f080045;
    public static final int abc_seekbar_track_material = 0x7f080046;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
    public static final int abc_spinner_textfield_background_material = 0x7f080048;
    public static final int abc_star_black_48dp = 0x7f080049;
    public static final int abc_star_half_black_48dp = 0x7f08004a;
    public static final int abc_switch_thumb_material = 0x7f08004b;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004c;
    public static final int abc_tab_indicator_material = 0x7f08004d;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004e;
    public static final int abc_text_cursor_material = 0x7f08004f;
    public static final int abc_text_select_handle_left_mtrl = 0x7f080050;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080051;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080052;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080055;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_search_material = 0x7f080057;
    /**
     * The values jump here from 0x7f080057 to 0x7f0800db, a step of 0x84, so no constant in this
     * class holds any of the 131 numbers in between; the next eight constants again rise by one
     * each, ending at 0x7f0800e2.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800db;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800dc;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800dd;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800de;
    public static final int btn_radio_off_mtrl = 0x7f0800df;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800e0;
    public static final int btn_radio_on_mtrl = 0x7f0800e1;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800e2;
    /**
     * A second jump, from 0x7f0800e2 to 0x7f0801a4, leaves 193 numbers unused by this class before
     * the last three consecutive values.
     */
    public static final int test_level_drawable = 0x7f0801a4;
    public static final int tooltip_frame_dark = 0x7f0801a5;
    /**
     * At 0x7f0801a6 this is the largest value in the class, still below 0x7f0d0000, the smallest
     * in Layout, so a switch mixing constants from both classes has no clashing labels.
     */
    public static final int tooltip_frame_light = 0x7f0801a6;
}
