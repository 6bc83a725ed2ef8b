/*
 * Converts one TTML time string to milliseconds by trying three forms in order: clock time with a
 * fraction, plain h:m:s, then a number followed by a unit. It returns -1 when no form fits or
 * parsing fails. Fractional clock times and tick values are passed to TimeParser.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TTML time expressions to milliseconds: clock times ("01:00:37.38", "00:00:05") and offset
 * times ("12.5s", "500ms", "2m", "1h", "90t" at one tick per second, "25f" at 25 frames per
 * second).
 */
public final class TtmlTimeParser {
    private static final Pattern CLOCK = Pattern.compile("(\\d+):(\\d+):(\\d+)");
    private static final Pattern OFFSET = Pattern.compile("(\\d+(?:\\.\\d+)?)(h|ms|m|s|f|t)");
    private static final double FRAME_RATE = 25;

    private TtmlTimeParser() {
    }

    /**
     * @return the time in ms, or -1 when the expression is missing or not a TTML time
     */
    public static long parseMillis(final String ttmlTime) {
        if (ttmlTime == null) {
            return -1;
        }
        final String time = ttmlTime.trim();
        try {
            // Needs both a dot and a colon, neither at index 0. So "01:00:37.38" goes to
            // TimeParser, while "00:00:05" and "12.5s" fall through.
            if (time.indexOf('.') > 0 && time.indexOf(':') > 0) {
                return TimeParser.parseClockTime(time);
            }
            final Matcher clock = CLOCK.matcher(time);
            if (clock.matches()) {
                // Example "01:02:05": 3600000 + 120000 + 5000 = 3725000.
                return Long.parseLong(clock.group(1)) * 3600000L
                        + Long.parseLong(clock.group(2)) * 60000L
                        + Long.parseLong(clock.group(3)) * 1000L;
            }
            final Matcher offset = OFFSET.matcher(time);
            if (offset.matches()) {
                final String unit = offset.group(2);
                // Passes the whole tick string to TimeParser and multiplies its result by 1000.
                if ("t".equals(unit)) {
                    return TimeParser.parseTicks(time) * 1000L;
                }
                final double value = Double.parseDouble(offset.group(1));
                switch (unit) {
                    case "h":
                        return Math.round(value * 3600000);
                    case "m":
                        return Math.round(value * 60000);
                    case "s":
                        return Math.round(value * 1000);
                    case "f":
                        // Frames use the fixed rate: "25f" gives 25 * 1000 / 25 = 1000, and "12f"
                        // gives 480.
                        return Math.round(value * 1000 / FRAME_RATE);
                    default:
                        // Only "ms" reaches here, so the number is already in milliseconds;
                        // "500ms" gives 500.
                        return Math.round(value);
                }
            }
        } catch (ParseException | NumberFormatException e) {
            return -1;
        }
        // Reached by any text that no pattern matches, such as "-5s" or "10x".
        return -1;
    }
}
