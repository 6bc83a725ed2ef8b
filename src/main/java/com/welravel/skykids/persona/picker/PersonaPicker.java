/*
 * Groups the two option enums the persona picker takes: the mode it opens in, and the buttons and
 * behaviours a caller switches on.
 */
package com.welravel.skykids.persona.picker;

/**
 * The persona picker's options: the mode it opens in (over the sleep mode screen or not) and the
 * buttons and styles its callers ask for.
 */
public interface PersonaPicker {

    enum PickerMode {
        UNSPECIFIED,
        SLEEP_MODE_OVERLAY
    }

    enum PickerButton {
        CLOSEABLE,
        BLUE_TOOLBAR,
        EDITABLE_PROFILES,
        WITH_GROWNUPS_BUTTON,
        UNLOCKED_GROWNUPS_BUTTON
    }
}
