/*
 * Static string helpers that cannot be instantiated.
 */
package com.welravel.service.dataservice.util;

import java.util.Locale;

public final class StringUtils {

    public static String toUpperCase(String text) {
        // A fixed UK locale keeps the result the same whatever the device locale is.
        return text.toUpperCase(Locale.UK);
    }

    public static boolean isEmpty(CharSequence cs) {
        // Both null and a zero-length sequence count as empty.
        return cs == null || cs.length() == 0;
    }

    private StringUtils() {
        throw new AssertionError("No instances.");
    }
}
