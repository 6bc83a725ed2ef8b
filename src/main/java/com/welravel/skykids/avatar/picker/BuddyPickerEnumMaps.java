/*
 * Holds lookup tables that map the ordinal of each PickerMode and ExitType constant to a small
 * case number (PICK 1, SWAP 2, BACKABLE 1, CLOSEABLE 2), so code can switch on these enums by
 * integer. Both arrays are sized from values() and filled once when the class loads.
 */
package com.welravel.skykids.avatar.picker;

import kotlin.Metadata;

@Metadata
public final class BuddyPickerEnumMaps {
    public static final int[] $SwitchMap$com$welravel$skykids$avatar$picker$BuddyPickerPresenter$PickerMode = new int[BuddyPickerPresenter.PickerMode.values().length];
    /**
     * Created and filled in the static block rather than at its declaration.
     */
    public static final int[] $SwitchMap$com$welravel$skykids$avatar$picker$BuddyPickerPresenter$ExitType;

    static {
        $SwitchMap$com$welravel$skykids$avatar$picker$BuddyPickerPresenter$PickerMode[BuddyPickerPresenter.PickerMode.PICK.ordinal()] = 1;
        $SwitchMap$com$welravel$skykids$avatar$picker$BuddyPickerPresenter$PickerMode[BuddyPickerPresenter.PickerMode.SWAP.ordinal()] = 2;
        $SwitchMap$com$welravel$skykids$avatar$picker$BuddyPickerPresenter$ExitType = new int[BuddyPickerPresenter.ExitType.values().length];
        $SwitchMap$com$welravel$skykids$avatar$picker$BuddyPickerPresenter$ExitType[BuddyPickerPresenter.ExitType.BACKABLE.ordinal()] = 1;
        $SwitchMap$com$welravel$skykids$avatar$picker$BuddyPickerPresenter$ExitType[BuddyPickerPresenter.ExitType.CLOSEABLE.ordinal()] = 2;
    }
}
