/*
 * BuddyPickerPresenter reads PickerMode to choose the title, and ExitType to choose a close button
 * or a back button.
 */
package com.welravel.skykids.avatar.picker;

/**
 * The buddy picker's options: whether a first buddy is picked or the current one swapped, and
 * how the screen can be left.
 */
public interface BuddyPicker {

    enum PickerMode {
        PICK,
        SWAP
    }

    enum ExitType {
        BACKABLE,
        CLOSEABLE
    }
}
