/*
 * Builds a possessive form of a string by choosing one of two string resources, depending on
 * whether the text ends in a lowercase "s".
 */
package com.welravel.skykids.util;

import android.content.Context;

import com.welravel.skykids.R;

public final class PossessiveUtils {

    public static String possessive(Context context, String str) {
        return str.endsWith("s") ?
                context.getString(R.string.general_possession_suffix_ending_with_s, str) : //NON-NLS
                context.getString(R.string.general_possession_suffix_ending_without_s, str);
    }
}
