/*
 * Throws IllegalArgumentException when a check fails. Because checkNotNull reuses checkArgument, a
 * null reference also raises IllegalArgumentException.
 */
package com.welravel.skykids.util;

public final class Preconditions {

    public static void checkArgument(final boolean expression, final String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkNotNull(final Object reference, final String errorMessage) {
        checkArgument(null != reference, errorMessage);
    }
}
