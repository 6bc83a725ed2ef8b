/*
 * Gives the TTML element parsers shared helpers that turn attribute text into values. They return
 * null or -1 instead of throwing when input is missing or malformed.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import android.text.TextUtils;

/**
 * Base of the TTML element parsers: attribute text, time expressions and coordinate pairs.
 */
public class ContentResponseAdapter {
    /**
     * Null or empty text gives null; other text is returned trimmed.
     */
    static String textOrNull(final String text) {
        // Whitespace-only text counts as empty: "  " gives null and " 12 " gives "12".
        return text == null || TextUtils.isEmpty(text.trim()) ? null : text.trim();
    }

    /**
     * A TTML begin or end time in milliseconds; -1 when it is missing or cannot be parsed.
     */
    static long parseTime(final String ttmlTime) {
        return TtmlTimeParser.parseMillis(ttmlTime);
    }

    /**
     * "10% 80%" or "192px 864px" to {x, y}; one value gives {v, v}; null for missing or bad input.
     */
    static double[] parseCoordinates(final String coordinates) {
        final String text = textOrNull(coordinates);
        if (text == null) {
            return null;
        }
        // Only the first two whitespace-separated parts are used; any further parts are ignored.
        final String[] parts = text.split("\\s+");
        try {
            final double x = parseLength(parts[0]);
            final double y = parts.length > 1 ? parseLength(parts[1]) : x;
            return new double[]{x, y};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double parseLength(final String length) {
        // Only a trailing px, %, c or em is removed, so the unit is lost: "80%" and "80px" both
        // give 80.0. Any other unit, such as "5pt", makes parseDouble throw, and parseCoordinates
        // then returns null.
        return Double.parseDouble(length.replaceAll("(px|%|c|em)$", ""));
    }
}
