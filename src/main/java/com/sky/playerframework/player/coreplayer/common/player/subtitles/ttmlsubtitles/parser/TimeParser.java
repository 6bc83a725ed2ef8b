package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import android.util.Log;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse fragments of TTML.
 */
public final class TimeParser {
    private static final Pattern timePattern = Pattern
            .compile("([\\d]+):([\\d]+):([\\d]+)\\.([\\d]+)");

    /**
     * Parse a clock time to milliseconds
     *
     * @param timestamp 01:00:37.38
     * @return milliseconds, or -1 if the time can't be parsed
     */
    public static long parseClockTime(final String timestamp) throws ParseException {
        final Matcher m = timePattern.matcher(timestamp);
        if (m.find()) {
            // For example, 01:00:37.38 gives 3600000 + 0 + 37000 + 380 = 3637380. The digits after
            // the dot are a fraction of a second, so .38 counts as 380.
            return Integer.parseInt(m.group(1)) * 3600000L // hours
                    + Integer.parseInt(m.group(2)) * 60000L // minutes
                    + Integer.parseInt(m.group(3)) * 1000L // seconds
                    + Math.round(Double.parseDouble("0." + m.group(4)) * 1000); // ms
        } else {
            Log.e("SUBTITLES", "parseTimeOffset()-> Can't parse time: " + timestamp);
        }
        return -1;
    }

    /**
     * Extract ticks from the time.
     *
     * @param timestamp xx ticks; every character other than digits and dots is dropped
     * @return the number of ticks.
     */
    public static long parseTicks(final String timestamp) {
        // For example, "90t" gives 90. If nothing is left, or a dot remains as in "1.5t",
        // parseLong throws NumberFormatException.
        return Long.parseLong(timestamp.replaceAll("[^\\d.]", ""));
    }
}
