/*
 * Maps names to fixed int values in two nested holder classes, string and drawable, with no
 * methods and no state that changes after class initialization. Most fields have constant
 * initializers, so they are compile-time constants that the compiler copies into any class reading
 * them. The six fields assigned in static blocks are not constants, so each read goes through the
 * holder class and triggers its static initializer on first access. In declaration order the
 * values rise within each holder, and the static-block values sit in the gaps left between their
 * neighbours.
 */
package android.support.v7.mediarouter;

/**
 * Outer holder that is final and has no members of its own, so it is never subclassed or used as
 * anything but a namespace for the two nested tables. Because the nested classes are static,
 * reaching ContentResponseAdapter.string or ContentResponseAdapter.drawable never needs an outer
 * instance.
 */
public final class ContentResponseAdapter {
    /**
     * Table of int values for the string kind, in two runs: abc_ names from 2131755008 to
     * 2131755038, then mr_ names from 2131755244 to 2131755264, plus two single entries after
     * them. Every value is distinct within the table, and none of it overlaps the drawable table,
     * whose values all lie near 2131165184 to 2131166072.
     */
    public static final class string {
        /**
         * The abc_ run is strictly consecutive: 31 fields from 2131755008 through 2131755038 with
         * a step of one. Inserting a field in the middle with an arbitrary value would break that
         * pattern, though nothing in this class depends on it.
         */
        public static final int abc_action_bar_home_description = 2131755008;
        public static final int abc_action_bar_home_description_format = 2131755009;
        public static final int abc_action_bar_home_subtitle_description_format = 2131755010;
        public static final int abc_action_bar_up_description = 2131755011;
        public static final int abc_action_menu_overflow_description = 2131755012;
        public static final int abc_action_mode_done = 2131755013;
        public static final int abc_activity_chooser_view_see_all = 2131755014;
        public static final int abc_activitychooserview_choose_application = 2131755015;
        public static final int abc_capital_off = 2131755016;
        public static final int abc_capital_on = 2131755017;
        /**
         * The twelve abc_font_family_ fields take 2131755018 through 2131755029, one apart, in the
         * same alphabetical order as their names.
         */
        public static final int abc_font_family_body_1_material = 2131755018;
        public static final int abc_font_family_body_2_material = 2131755019;
        public static final int abc_font_family_button_material = 2131755020;
        public static final int abc_font_family_caption_material = 2131755021;
        public static final int abc_font_family_display_1_material = 2131755022;
        public static final int abc_font_family_display_2_material = 2131755023;
        public static final int abc_font_family_display_3_material = 2131755024;
        public static final int abc_font_family_display_4_material = 2131755025;
        public static final int abc_font_family_headline_material = 2131755026;
        public static final int abc_font_family_menu_material = 2131755027;
        public static final int abc_font_family_subhead_material = 2131755028;
        public static final int abc_font_family_title_material = 2131755029;
        public static final int abc_search_hint = 2131755030;
        public static final int abc_searchview_description_clear = 2131755031;
        public static final int abc_searchview_description_query = 2131755032;
        public static final int abc_searchview_description_search = 2131755033;
        public static final int abc_searchview_description_submit = 2131755034;
        public static final int abc_searchview_description_voice = 2131755035;
        public static final int abc_shareactionprovider_share_with = 2131755036;
        public static final int abc_shareactionprovider_share_with_application = 2131755037;
        /**
         * Last field of the abc_ run at 2131755038. The next value declared here, 2131755244, is
         * 206 higher, and this class names no value in between.
         */
        public static final int abc_toolbar_collapse_description = 2131755038;
        /**
         * Start of the mr_ run: 21 values from 2131755244 through 2131755264 with no holes once
         * the four static-block assignments are counted. Those four take the otherwise unused
         * slots 2131755253, 2131755255, 2131755263 and 2131755264.
         */
        public static final int mr_button_content_description = 2131755244;
        public static final int mr_cast_button_connected = 2131755245;
        public static final int mr_cast_button_connecting = 2131755246;
        public static final int mr_cast_button_disconnected = 2131755247;
        public static final int mr_chooser_searching = 2131755248;
        public static final int mr_chooser_title = 2131755249;
        public static final int mr_controller_album_art = 2131755250;
        public static final int mr_controller_casting_screen = 2131755251;
        public static final int mr_controller_close_description = 2131755252;
        /**
         * Blank final with no initializer, so it is not a constant variable; Java requires the
         * static block below to assign it exactly once. Its value, 2131755253, lies between
         * mr_controller_close_description (2131755252) and mr_controller_disconnect (2131755254).
         */
        public static final int mr_controller_collapse_group;
        public static final int mr_controller_disconnect = 2131755254;
        /**
         * Also a blank final, assigned 2131755255 in the static block, filling the slot between
         * mr_controller_disconnect (2131755254) and mr_controller_no_info_available (2131755256).
         * Because it is not a constant expression, it cannot be used as a switch case label,
         * unlike its neighbours.
         */
        public static final int mr_controller_expand_group;
        public static final int mr_controller_no_info_available = 2131755256;
        public static final int mr_controller_no_media_selected = 2131755257;
        public static final int mr_controller_pause = 2131755258;
        public static final int mr_controller_play = 2131755259;
        public static final int mr_controller_stop = 2131755260;
        public static final int mr_controller_stop_casting = 2131755261;
        public static final int mr_controller_volume_slider = 2131755262;
        /**
         * Blank final set to 2131755263 in the static block, one past mr_controller_volume_slider
         * at 2131755262. Any code that reads it loads and initializes the string class at run time
         * instead of having the number compiled in.
         */
        public static final int mr_system_route_name;
        /**
         * Blank final set to 2131755264, the highest value in the mr_ run. Like the other three
         * blank finals, it holds 0 only if it is read while the string class is still
         * initializing, for example through a circular static-initialization path.
         */
        public static final int mr_user_route_category_name;
        /**
         * Stand-alone entry at 2131755329, 65 past the end of the mr_ run. It is a compile-time
         * constant, so callers keep the copied number until they are recompiled against a changed
         * value.
         */
        public static final int search_menu_title = 2131755329;
        /**
         * Highest string value here, 2131755398. The two trailing entries do not form a run with
         * each other or with the mr_ block.
         */
        public static final int status_bar_notification_info_overflow = 2131755398;

        static {
            // Runs once when the string class is initialized, after the constant fields, which
            // need no code at run time. Each of the four blank finals must be assigned exactly
            // once on this path, or compilation fails. Moving these values into the field
            // declarations would make them constants and change how callers compiled against them
            // see later edits.
            mr_controller_collapse_group = 2131755253;
            mr_controller_expand_group = 2131755255;
            mr_system_route_name = 2131755263;
            mr_user_route_category_name = 2131755264;
        }
    }

    /**
     * Table of int values for the drawable kind, from 2131165184 up to 2131166072 in declaration
     * order. The values fall into several consecutive runs separated by gaps, and two blank finals
     * are filled in by the static block at the end.
     */
    public static final class drawable {
        /**
         * The abc_ drawables form one consecutive run: 83 fields from 2131165184 through
         * 2131165266, one apart, so each field's offset from this first value equals its position
         * in the run.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
        public static final int abc_action_bar_item_background_material = 2131165185;
        public static final int abc_btn_borderless_material = 2131165186;
        public static final int abc_btn_check_material = 2131165187;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
        public static final int abc_btn_colored_material = 2131165190;
        public static final int abc_btn_default_mtrl_shape = 2131165191;
        public static final int abc_btn_radio_material = 2131165192;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
        public static final int abc_cab_background_internal_bg = 2131165197;
        public static final int abc_cab_background_top_material = 2131165198;
        public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
        public static final int abc_control_background_material = 2131165200;
        public static final int abc_dialog_material_background = 2131165201;
        public static final int abc_edit_text_material = 2131165202;
        public static final int abc_ic_ab_back_material = 2131165203;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
        public static final int abc_ic_clear_material = 2131165205;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
        public static final int abc_ic_go_search_api_material = 2131165207;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
        public static final int abc_ic_menu_overflow_material = 2131165210;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
        public static final int abc_ic_search_api_material = 2131165214;
        public static final int abc_ic_star_black_16dp = 2131165215;
        public static final int abc_ic_star_black_36dp = 2131165216;
        public static final int abc_ic_star_black_48dp = 2131165217;
        public static final int abc_ic_star_half_black_16dp = 2131165218;
        public static final int abc_ic_star_half_black_36dp = 2131165219;
        public static final int abc_ic_star_half_black_48dp = 2131165220;
        public static final int abc_ic_voice_search_api_material = 2131165221;
        public static final int abc_item_background_holo_dark = 2131165222;
        public static final int abc_item_background_holo_light = 2131165223;
        public static final int abc_list_divider_mtrl_alpha = 2131165224;
        public static final int abc_list_focused_holo = 2131165225;
        public static final int abc_list_longpressed_holo = 2131165226;
        public static final int abc_list_pressed_holo_dark = 2131165227;
        public static final int abc_list_pressed_holo_light = 2131165228;
        public static final int abc_list_selector_background_transition_holo_dark = 2131165229;
        public static final int abc_list_selector_background_transition_holo_light = 2131165230;
        public static final int abc_list_selector_disabled_holo_dark = 2131165231;
        public static final int abc_list_selector_disabled_holo_light = 2131165232;
        public static final int abc_list_selector_holo_dark = 2131165233;
        public static final int abc_list_selector_holo_light = 2131165234;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165235;
        public static final int abc_popup_background_mtrl_mult = 2131165236;
        public static final int abc_ratingbar_indicator_material = 2131165237;
        public static final int abc_ratingbar_material = 2131165238;
        public static final int abc_ratingbar_small_material = 2131165239;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165240;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165241;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165242;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131165243;
        public static final int abc_scrubber_track_mtrl_alpha = 2131165244;
        public static final int abc_seekbar_thumb_material = 2131165245;
        public static final int abc_seekbar_tick_mark_material = 2131165246;
        public static final int abc_seekbar_track_material = 2131165247;
        public static final int abc_spinner_mtrl_am_alpha = 2131165248;
        public static final int abc_spinner_textfield_background_material = 2131165249;
        public static final int abc_switch_thumb_material = 2131165250;
        public static final int abc_switch_track_mtrl_alpha = 2131165251;
        public static final int abc_tab_indicator_material = 2131165252;
        public static final int abc_tab_indicator_mtrl_alpha = 2131165253;
        public static final int abc_text_cursor_material = 2131165254;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131165255;
        public static final int abc_text_select_handle_left_mtrl_light = 2131165256;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131165257;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131165258;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131165259;
        public static final int abc_text_select_handle_right_mtrl_light = 2131165260;
        public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
        public static final int abc_textfield_default_mtrl_alpha = 2131165262;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
        public static final int abc_textfield_search_material = 2131165265;
        /**
         * Last field of the abc_ run at 2131165266. The next declared value, ic_audiotrack_dark at
         * 2131165598, comes after a gap that no field here fills.
         */
        public static final int abc_vector_test = 2131165266;
        public static final int ic_audiotrack_dark = 2131165598;
        public static final int ic_audiotrack_light = 2131165599;
        /**
         * The ic_dialog_close pair sits at 2131165605 and 2131165606, separate from the
         * ic_audiotrack pair at 2131165598 and 2131165599. Each dark and light pair here takes
         * adjacent values, with dark first.
         */
        public static final int ic_dialog_close_dark = 2131165605;
        public static final int ic_dialog_close_light = 2131165606;
        /**
         * Sixteen ic_group_collapse_ fields, 00 through 15, take 2131165633 through 2131165648.
         * The number in a name equals its value minus 2131165633; for example, _07 is 2131165640.
         */
        public static final int ic_group_collapse_00 = 2131165633;
        public static final int ic_group_collapse_01 = 2131165634;
        public static final int ic_group_collapse_02 = 2131165635;
        public static final int ic_group_collapse_03 = 2131165636;
        public static final int ic_group_collapse_04 = 2131165637;
        public static final int ic_group_collapse_05 = 2131165638;
        public static final int ic_group_collapse_06 = 2131165639;
        public static final int ic_group_collapse_07 = 2131165640;
        public static final int ic_group_collapse_08 = 2131165641;
        public static final int ic_group_collapse_09 = 2131165642;
        public static final int ic_group_collapse_10 = 2131165643;
        public static final int ic_group_collapse_11 = 2131165644;
        public static final int ic_group_collapse_12 = 2131165645;
        public static final int ic_group_collapse_13 = 2131165646;
        public static final int ic_group_collapse_14 = 2131165647;
        public static final int ic_group_collapse_15 = 2131165648;
        /**
         * The ic_group_expand_ series follows straight on from the collapse series: _00 is
         * 2131165649, one past collapse _15, and _15 is 2131165664. The same rule applies, value
         * minus 2131165649 giving the suffix.
         */
        public static final int ic_group_expand_00 = 2131165649;
        public static final int ic_group_expand_01 = 2131165650;
        public static final int ic_group_expand_02 = 2131165651;
        public static final int ic_group_expand_03 = 2131165652;
        public static final int ic_group_expand_04 = 2131165653;
        public static final int ic_group_expand_05 = 2131165654;
        public static final int ic_group_expand_06 = 2131165655;
        public static final int ic_group_expand_07 = 2131165656;
        public static final int ic_group_expand_08 = 2131165657;
        public static final int ic_group_expand_09 = 2131165658;
        public static final int ic_group_expand_10 = 2131165659;
        public static final int ic_group_expand_11 = 2131165660;
        public static final int ic_group_expand_12 = 2131165661;
        public static final int ic_group_expand_13 = 2131165662;
        public static final int ic_group_expand_14 = 2131165663;
        public static final int ic_group_expand_15 = 2131165664;
        /**
         * Three ic_media_ pairs take 2131165665 through 2131165670, continuing straight from
         * ic_group_expand_15. In each pair the dark value is odd and the light value is the next
         * even number.
         */
        public static final int ic_media_pause_dark = 2131165665;
        public static final int ic_media_pause_light = 2131165666;
        public static final int ic_media_play_dark = 2131165667;
        public static final int ic_media_play_light = 2131165668;
        public static final int ic_media_stop_dark = 2131165669;
        public static final int ic_media_stop_light = 2131165670;
        /**
         * The ic_mr_button_connected_ series has 31 numbered steps, 00 through 30, each with a
         * dark and a light field: 62 values from 2131165671 through 2131165732. For step NN, dark
         * is 2131165671 + 2·NN and light is one more; for NN = 30 that gives 2131165731 and
         * 2131165732. Callers should still read the named field rather than compute a value from
         * the step.
         */
        public static final int ic_mr_button_connected_00_dark = 2131165671;
        public static final int ic_mr_button_connected_00_light = 2131165672;
        public static final int ic_mr_button_connected_01_dark = 2131165673;
        public static final int ic_mr_button_connected_01_light = 2131165674;
        public static final int ic_mr_button_connected_02_dark = 2131165675;
        public static final int ic_mr_button_connected_02_light = 2131165676;
        public static final int ic_mr_button_connected_03_dark = 2131165677;
        public static final int ic_mr_button_connected_03_light = 2131165678;
        public static final int ic_mr_button_connected_04_dark = 2131165679;
        public static final int ic_mr_button_connected_04_light = 2131165680;
        public static final int ic_mr_button_connected_05_dark = 2131165681;
        public static final int ic_mr_button_connected_05_light = 2131165682;
        public static final int ic_mr_button_connected_06_dark = 2131165683;
        public static final int ic_mr_button_connected_06_light = 2131165684;
        public static final int ic_mr_button_connected_07_dark = 2131165685;
        public static final int ic_mr_button_connected_07_light = 2131165686;
        public static final int ic_mr_button_connected_08_dark = 2131165687;
        public static final int ic_mr_button_connected_08_light = 2131165688;
        public static final int ic_mr_button_connected_09_dark = 2131165689;
        public static final int ic_mr_button_connected_09_light = 2131165690;
        public static final int ic_mr_button_connected_10_dark = 2131165691;
        public static final int ic_mr_button_connected_10_light = 2131165692;
        public static final int ic_mr_button_connected_11_dark = 2131165693;
        public static final int ic_mr_button_connected_11_light = 2131165694;
        public static final int ic_mr_button_connected_12_dark = 2131165695;
        public static final int ic_mr_button_connected_12_light = 2131165696;
        public static final int ic_mr_button_connected_13_dark = 2131165697;
        public static final int ic_mr_button_connected_13_light = 2131165698;
        public static final int ic_mr_button_connected_14_dark = 2131165699;
        public static final int ic_mr_button_connected_14_light = 2131165700;
        public static final int ic_mr_button_connected_15_dark = 2131165701;
        public static final int ic_mr_button_connected_15_light = 2131165702;
        public static final int ic_mr_button_connected_16_dark = 2131165703;
        public static final int ic_mr_button_connected_16_light = 2131165704;
        public static final int ic_mr_button_connected_17_dark = 2131165705;
        public static final int ic_mr_button_connected_17_light = 2131165706;
        public static final int ic_mr_button_connected_18_dark = 2131165707;
        public static final int ic_mr_button_connected_18_light = 2131165708;
        public static final int ic_mr_button_connected_19_dark = 2131165709;
        public static final int ic_mr_button_connected_19_light = 2131165710;
        public static final int ic_mr_button_connected_20_dark = 2131165711;
        public static final int ic_mr_button_connected_20_light = 2131165712;
        public static final int ic_mr_button_connected_21_dark = 2131165713;
        public static final int ic_mr_button_connected_21_light = 2131165714;
        public static final int ic_mr_button_connected_22_dark = 2131165715;
        public static final int ic_mr_button_connected_22_light = 2131165716;
        public static final int ic_mr_button_connected_23_dark = 2131165717;
        public static final int ic_mr_button_connected_23_light = 2131165718;
        public static final int ic_mr_button_connected_24_dark = 2131165719;
        public static final int ic_mr_button_connected_24_light = 2131165720;
        public static final int ic_mr_button_connected_25_dark = 2131165721;
        public static final int ic_mr_button_connected_25_light = 2131165722;
        public static final int ic_mr_button_connected_26_dark = 2131165723;
        public static final int ic_mr_button_connected_26_light = 2131165724;
        public static final int ic_mr_button_connected_27_dark = 2131165725;
        public static final int ic_mr_button_connected_27_light = 2131165726;
        public static final int ic_mr_button_connected_28_dark = 2131165727;
        public static final int ic_mr_button_connected_28_light = 2131165728;
        public static final int ic_mr_button_connected_29_dark = 2131165729;
        public static final int ic_mr_button_connected_29_light = 2131165730;
        public static final int ic_mr_button_connected_30_dark = 2131165731;
        public static final int ic_mr_button_connected_30_light = 2131165732;
        /**
         * The ic_mr_button_connecting_ series uses the same layout as the connected series and
         * starts right after it: for step NN, dark is 2131165733 + 2·NN and light is one more,
         * ending at 2131165793 and 2131165794 for NN = 30.
         */
        public static final int ic_mr_button_connecting_00_dark = 2131165733;
        public static final int ic_mr_button_connecting_00_light = 2131165734;
        public static final int ic_mr_button_connecting_01_dark = 2131165735;
        public static final int ic_mr_button_connecting_01_light = 2131165736;
        public static final int ic_mr_button_connecting_02_dark = 2131165737;
        public static final int ic_mr_button_connecting_02_light = 2131165738;
        public static final int ic_mr_button_connecting_03_dark = 2131165739;
        public static final int ic_mr_button_connecting_03_light = 2131165740;
        public static final int ic_mr_button_connecting_04_dark = 2131165741;
        public static final int ic_mr_button_connecting_04_light = 2131165742;
        public static final int ic_mr_button_connecting_05_dark = 2131165743;
        public static final int ic_mr_button_connecting_05_light = 2131165744;
        public static final int ic_mr_button_connecting_06_dark = 2131165745;
        public static final int ic_mr_button_connecting_06_light = 2131165746;
        public static final int ic_mr_button_connecting_07_dark = 2131165747;
        public static final int ic_mr_button_connecting_07_light = 2131165748;
        public static final int ic_mr_button_connecting_08_dark = 2131165749;
        public static final int ic_mr_button_connecting_08_light = 2131165750;
        public static final int ic_mr_button_connecting_09_dark = 2131165751;
        public static final int ic_mr_button_connecting_09_light = 2131165752;
        public static final int ic_mr_button_connecting_10_dark = 2131165753;
        public static final int ic_mr_button_connecting_10_light = 2131165754;
        public static final int ic_mr_button_connecting_11_dark = 2131165755;
        public static final int ic_mr_button_connecting_11_light = 2131165756;
        public static final int ic_mr_button_connecting_12_dark = 2131165757;
        public static final int ic_mr_button_connecting_12_light = 2131165758;
        public static final int ic_mr_button_connecting_13_dark = 2131165759;
        public static final int ic_mr_button_connecting_13_light = 2131165760;
        public static final int ic_mr_button_connecting_14_dark = 2131165761;
        public static final int ic_mr_button_connecting_14_light = 2131165762;
        public static final int ic_mr_button_connecting_15_dark = 2131165763;
        public static final int ic_mr_button_connecting_15_light = 2131165764;
        public static final int ic_mr_button_connecting_16_dark = 2131165765;
        public static final int ic_mr_button_connecting_16_light = 2131165766;
        public static final int ic_mr_button_connecting_17_dark = 2131165767;
        public static final int ic_mr_button_connecting_17_light = 2131165768;
        public static final int ic_mr_button_connecting_18_dark = 2131165769;
        public static final int ic_mr_button_connecting_18_light = 2131165770;
        public static final int ic_mr_button_connecting_19_dark = 2131165771;
        public static final int ic_mr_button_connecting_19_light = 2131165772;
        public static final int ic_mr_button_connecting_20_dark = 2131165773;
        public static final int ic_mr_button_connecting_20_light = 2131165774;
        public static final int ic_mr_button_connecting_21_dark = 2131165775;
        public static final int ic_mr_button_connecting_21_light = 2131165776;
        public static final int ic_mr_button_connecting_22_dark = 2131165777;
        public static final int ic_mr_button_connecting_22_light = 2131165778;
        public static final int ic_mr_button_connecting_23_dark = 2131165779;
        public static final int ic_mr_button_connecting_23_light = 2131165780;
        public static final int ic_mr_button_connecting_24_dark = 2131165781;
        public static final int ic_mr_button_connecting_24_light = 2131165782;
        public static final int ic_mr_button_connecting_25_dark = 2131165783;
        public static final int ic_mr_button_connecting_25_light = 2131165784;
        public static final int ic_mr_button_connecting_26_dark = 2131165785;
        public static final int ic_mr_button_connecting_26_light = 2131165786;
        public static final int ic_mr_button_connecting_27_dark = 2131165787;
        public static final int ic_mr_button_connecting_27_light = 2131165788;
        public static final int ic_mr_button_connecting_28_dark = 2131165789;
        public static final int ic_mr_button_connecting_28_light = 2131165790;
        public static final int ic_mr_button_connecting_29_dark = 2131165791;
        public static final int ic_mr_button_connecting_29_light = 2131165792;
        public static final int ic_mr_button_connecting_30_dark = 2131165793;
        public static final int ic_mr_button_connecting_30_light = 2131165794;
        /**
         * The disabled and disconnected pairs continue the sequence at 2131165795 through
         * 2131165798. The single ic_mr_button_grey at 2131165799 ends the run.
         */
        public static final int ic_mr_button_disabled_dark = 2131165795;
        public static final int ic_mr_button_disabled_light = 2131165796;
        public static final int ic_mr_button_disconnected_dark = 2131165797;
        public static final int ic_mr_button_disconnected_light = 2131165798;
        public static final int ic_mr_button_grey = 2131165799;
        /**
         * Six ic_vol_type_ fields take 2131165806 through 2131165811 in alphabetical order of
         * their names. That order places speaker_group_dark and speaker_group_light between
         * speaker_dark and speaker_light, so these entries do not follow the dark-then-light
         * pairing used elsewhere.
         */
        public static final int ic_vol_type_speaker_dark = 2131165806;
        public static final int ic_vol_type_speaker_group_dark = 2131165807;
        public static final int ic_vol_type_speaker_group_light = 2131165808;
        public static final int ic_vol_type_speaker_light = 2131165809;
        public static final int ic_vol_type_tv_dark = 2131165810;
        public static final int ic_vol_type_tv_light = 2131165811;
        /**
         * The mr_ drawables run from 2131165831 through 2131165850 with no holes once the two
         * blank finals are counted. Dark and light pairs take adjacent values, with dark first.
         */
        public static final int mr_button_connected_dark = 2131165831;
        public static final int mr_button_connected_light = 2131165832;
        public static final int mr_button_connecting_dark = 2131165833;
        public static final int mr_button_connecting_light = 2131165834;
        public static final int mr_button_dark = 2131165835;
        public static final int mr_button_light = 2131165836;
        public static final int mr_dialog_close_dark = 2131165837;
        public static final int mr_dialog_close_light = 2131165838;
        public static final int mr_dialog_material_background_dark = 2131165839;
        public static final int mr_dialog_material_background_light = 2131165840;
        /**
         * Blank final, assigned 2131165841 in the static block, between
         * mr_dialog_material_background_light (2131165840) and mr_media_pause_dark (2131165843).
         * As with the blank finals in the string table, it is not a compile-time constant, so it
         * cannot be a switch case label, and reading it initializes the drawable class.
         */
        public static final int mr_group_collapse;
        /**
         * Blank final set to 2131165842, the last free slot before mr_media_pause_dark. Both blank
         * finals in this table are assigned in the one static block, so the drawable class has a
         * single point where they can change.
         */
        public static final int mr_group_expand;
        /**
         * The mr_media_ and mr_vol_type_ pairs take 2131165843 through 2131165850 and follow the
         * same pattern, with the dark value first and the light value one higher.
         */
        public static final int mr_media_pause_dark = 2131165843;
        public static final int mr_media_pause_light = 2131165844;
        public static final int mr_media_play_dark = 2131165845;
        public static final int mr_media_play_light = 2131165846;
        public static final int mr_media_stop_dark = 2131165847;
        public static final int mr_media_stop_light = 2131165848;
        public static final int mr_vol_type_audiotrack_dark = 2131165849;
        public static final int mr_vol_type_audiotrack_light = 2131165850;
        /**
         * notification_action_background at 2131165854 is followed by notification_bg at
         * 2131165856. The value 2131165855 between them is not named in this table.
         */
        public static final int notification_action_background = 2131165854;
        /**
         * From notification_bg through notify_panel_notification_icon_bg, eleven fields take the
         * consecutive values 2131165856 through 2131165866, again in alphabetical order of their
         * names.
         */
        public static final int notification_bg = 2131165856;
        public static final int notification_bg_low = 2131165857;
        public static final int notification_bg_low_normal = 2131165858;
        public static final int notification_bg_low_pressed = 2131165859;
        public static final int notification_bg_normal = 2131165860;
        public static final int notification_bg_normal_pressed = 2131165861;
        public static final int notification_icon_background = 2131165862;
        public static final int notification_template_icon_bg = 2131165863;
        public static final int notification_template_icon_low_bg = 2131165864;
        public static final int notification_tile_bg = 2131165865;
        public static final int notify_panel_notification_icon_bg = 2131165866;
        /**
         * The tooltip_frame pair, 2131166071 and 2131166072, holds the highest values in either
         * table. Adding a field with a larger number after it would keep the ascending order that
         * the rest of the table follows.
         */
        public static final int tooltip_frame_dark = 2131166071;
        public static final int tooltip_frame_light = 2131166072;

        static {
            // Runs once when the drawable class is initialized and sets its two blank finals. The
            // string table's static block is separate and runs only when that class is first
            // initialized, so reading a drawable field never initializes the string table.
            mr_group_collapse = 2131165841;
            mr_group_expand = 2131165842;
        }
    }

}
