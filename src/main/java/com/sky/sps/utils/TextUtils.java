/*
 * Static string helpers for emptiness tests, list joining, substring replacement and digit checks;
 * the private constructor stops instantiation.
 */
package com.sky.sps.utils;

import java.util.List;

public final class TextUtils {

    public static final String EQUALS = "=";
    public static final String EXCLAMATION_MARK = "?";
    public static final String COMMA = ",";
    public static final String DOUBLE_QUOTE = "\"";

    private TextUtils() {
        //No instances thanks
    }

    public static boolean isEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(CharSequence str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(final String s) {
        return !isEmpty(s);
    }

    public static String join(final CharSequence delimiter, final CharSequence lastDelimiter,
                              final List<String> data) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (final String s : data) {
            if (first) {
                first = false;
            } else {
                // Matches by value against the last element, so every element equal to the last
                // one gets lastDelimiter. For example, with ", " and " and ", [a, b, b] gives "a
                // and b and b" and [b, a, b] gives "b, a and b".
                if (s.equals(data.get(data.size() - 1))) {
                    builder.append(lastDelimiter);
                } else {
                    builder.append(delimiter);
                }
            }
            builder.append(s);
        }

        return builder.toString();
    }

    /**
     * Gives the same result as String.replace alone: every occurrence is replaced, and the
     * original is returned when there is none.
     */
    public static String replace(final String original, final String searchString,
                                 final String replaceWith) {
        if (original.contains(searchString)) {
            return original.replace(searchString, replaceWith);
        } else {
            return original;
        }
    }

    /**
     * An empty sequence returns true, and Character.isDigit also accepts digits from scripts other
     * than ASCII.
     */
    public static boolean isDigitsOnly(CharSequence str) {
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
