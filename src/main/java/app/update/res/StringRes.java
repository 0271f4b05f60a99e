/*
 * Declares a fixed table of public int constants keyed by name, with no methods and no instances;
 * the final class only groups the values so they can be looked up by field name. The values rise
 * along with the field names in alphabetical order, but not in steps of one throughout, so
 * neighbouring fields can't be assumed to differ by one. Every field except one is initialized in
 * its declaration; the exception is assigned in the static block at the end.
 */
package app.update.res;

public final class StringRes {
    /**
     * First run of consecutive values: each field in this block is one more than the field above
     * it, from 2131623936 here to 2131623962 at the toolbar collapse entry, 27 values for 27
     * fields.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_menu_alt_shortcut_label = 2131623944;
    public static final int abc_menu_ctrl_shortcut_label = 2131623945;
    public static final int abc_menu_delete_shortcut_label = 2131623946;
    public static final int abc_menu_enter_shortcut_label = 2131623947;
    public static final int abc_menu_function_shortcut_label = 2131623948;
    public static final int abc_menu_meta_shortcut_label = 2131623949;
    public static final int abc_menu_shift_shortcut_label = 2131623950;
    public static final int abc_menu_space_shortcut_label = 2131623951;
    public static final int abc_menu_sym_shortcut_label = 2131623952;
    public static final int abc_prepend_shortcut_label = 2131623953;
    public static final int abc_search_hint = 2131623954;
    public static final int abc_searchview_description_clear = 2131623955;
    public static final int abc_searchview_description_query = 2131623956;
    public static final int abc_searchview_description_search = 2131623957;
    public static final int abc_searchview_description_submit = 2131623958;
    public static final int abc_searchview_description_voice = 2131623959;
    public static final int abc_shareactionprovider_share_with = 2131623960;
    public static final int abc_shareactionprovider_share_with_application = 2131623961;
    public static final int abc_toolbar_collapse_description = 2131623962;
    /**
     * The sequence skips 2131623963 here, since the field above holds 2131623962 and this one
     * holds 2131623964, so no field in this class has the skipped value.
     */
    public static final int appbar_scrolling_view_behavior = 2131623964;
    public static final int bottom_sheet_behavior = 2131623965;
    public static final int character_counter_content_description = 2131623966;
    public static final int character_counter_overflowed_content_description = 2131623967;
    public static final int character_counter_pattern = 2131623968;
    public static final int chip_text = 2131623969;
    public static final int clear_text_end_icon_content_description = 2131623970;
    /**
     * Another single skip: 2131623970 above and 2131623972 here, so no field holds 2131623971.
     */
    public static final int error_icon_content_description = 2131623972;
    public static final int exposed_dropdown_menu_content_description = 2131623973;
    public static final int fab_transformation_scrim_behavior = 2131623974;
    public static final int fab_transformation_sheet_behavior = 2131623975;
    /**
     * Largest jump in the table: from 2131623975 on the line above to 2131624019 here is a
     * difference of 44, so the 43 values between them belong to no field in this class.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131624019;
    public static final int icon_content_description = 2131624045;
    /**
     * From here to the last picker entry the values run consecutively again, 2131624048 through
     * 2131624081, 34 values for 34 fields.
     */
    public static final int mtrl_badge_numberless_content_description = 2131624048;
    public static final int mtrl_chip_close_icon_content_description = 2131624049;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131624050;
    public static final int mtrl_picker_a11y_next_month = 2131624051;
    public static final int mtrl_picker_a11y_prev_month = 2131624052;
    public static final int mtrl_picker_announce_current_selection = 2131624053;
    public static final int mtrl_picker_cancel = 2131624054;
    public static final int mtrl_picker_confirm = 2131624055;
    public static final int mtrl_picker_date_header_selected = 2131624056;
    public static final int mtrl_picker_date_header_title = 2131624057;
    public static final int mtrl_picker_date_header_unselected = 2131624058;
    public static final int mtrl_picker_day_of_week_column_header = 2131624059;
    public static final int mtrl_picker_invalid_format = 2131624060;
    public static final int mtrl_picker_invalid_format_example = 2131624061;
    public static final int mtrl_picker_invalid_format_use = 2131624062;
    public static final int mtrl_picker_invalid_range = 2131624063;
    public static final int mtrl_picker_navigate_to_year_description = 2131624064;
    public static final int mtrl_picker_out_of_range = 2131624065;
    public static final int mtrl_picker_range_header_only_end_selected = 2131624066;
    public static final int mtrl_picker_range_header_only_start_selected = 2131624067;
    public static final int mtrl_picker_range_header_selected = 2131624068;
    public static final int mtrl_picker_range_header_title = 2131624069;
    public static final int mtrl_picker_range_header_unselected = 2131624070;
    public static final int mtrl_picker_save = 2131624071;
    public static final int mtrl_picker_text_input_date_hint = 2131624072;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131624073;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131624074;
    public static final int mtrl_picker_text_input_day_abbr = 2131624075;
    public static final int mtrl_picker_text_input_month_abbr = 2131624076;
    public static final int mtrl_picker_text_input_year_abbr = 2131624077;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131624078;
    public static final int mtrl_picker_toggle_to_day_selection = 2131624079;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131624080;
    public static final int mtrl_picker_toggle_to_year_selection = 2131624081;
    /**
     * The jump from 2131624081 to 2131624084 leaves two values without a field.
     */
    public static final int password_toggle_content_description = 2131624084;
    public static final int path_password_eye = 2131624085;
    public static final int path_password_eye_mask_strike_through = 2131624086;
    public static final int path_password_eye_mask_visible = 2131624087;
    public static final int path_password_strike_through = 2131624088;
    public static final int search_menu_title = 2131624091;
    /**
     * Jumps from 2131624091 to 2131624105, leaving 13 values without a field.
     */
    public static final int status_bar_notification_info_overflow = 2131624105;
    /**
     * This is a blank final with no initializer, so unlike every other field it is not a constant
     * expression. It can't serve as a switch case label, and a read of it from another class first
     * triggers this class's initialization, which runs the static block.
     */
    public static final int system_download_component_disable;
    public static final int system_download_description = 2131624107;

    static {
        // Java requires the blank final to be assigned exactly once during class initialization,
        // so removing this line is a compile error. The value 2131624106 keeps the run unbroken
        // between 2131624105 above and 2131624107 on the preceding field.
        system_download_component_disable = 2131624106;
    }
}
