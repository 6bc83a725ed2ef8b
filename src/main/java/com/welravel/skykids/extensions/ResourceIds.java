/*
 * Holds int constants grouped in two nested classes, one named for boolean entries and one for
 * dimension entries, so callers read them by name instead of writing raw numbers. Some fields get
 * their value in the declaration and others in a static initializer block, and that choice changes
 * how callers pick up a new value.
 */
package com.welravel.skykids.extensions;

public final class ResourceIds {

    /**
     * Two constants; only phone is assigned in a static block.
     */
    public static final class BoolResources {
        /**
         * Set from a constant expression, so this is a compile-time constant that the Java
         * compiler copies into every class that reads it; callers must be recompiled to see a new
         * value.
         */
        public static final int abc_action_bar_embed_tabs = 2130968576;
        public static final int phone;

        static {
            phone = 2130968581;
        }
    }

    public static final class DimenResources {

        public static final int screen_scale;

        static {
            screen_scale = 2131100031;
        }

        public static final int compat_button_inset_horizontal_material = 2131099782;
        public static final int compat_button_inset_vertical_material = 2131099783;
        public static final int compat_button_padding_horizontal_material = 2131099784;
        public static final int compat_button_padding_vertical_material = 2131099785;
        public static final int compat_control_corner_material = 2131099786;
        public static final int fastscroll_default_thickness = 2131099834;
        public static final int fastscroll_margin = 2131099835;
        public static final int fastscroll_minimum_range = 2131099836;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099913;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099914;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099915;
        public static final int notification_action_icon_size = 2131099941;
        public static final int notification_action_text_size = 2131099942;
        public static final int notification_big_circle_margin = 2131099943;
        public static final int notification_content_margin_start = 2131099944;
        public static final int notification_large_icon_height = 2131099945;
        public static final int notification_large_icon_width = 2131099946;
        public static final int notification_main_column_padding_top = 2131099947;
        public static final int notification_media_narrow_margin = 2131099948;
        public static final int notification_right_icon_size = 2131099949;
        public static final int notification_right_side_padding_top = 2131099950;
        public static final int notification_small_icon_background_padding = 2131099951;
        public static final int notification_small_icon_size_as_large = 2131099952;
        public static final int notification_subtext_size = 2131099953;
        public static final int notification_top_pad = 2131099954;
        public static final int notification_top_pad_large_text = 2131099955;
    }
}
