/*
 * Turns a millisecond count into m:ss, or h:mm:ss once the count reaches a full hour.
 */
package com.welravel.skykids.player.secondscreen

object TimeFormatter {

    fun format(timeMilliseconds: Int): String {
        // For example, 3725000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds,
        // which prints as "1:02:05".
        val hours = timeMilliseconds / 60000 / 60
        val minutes = timeMilliseconds / 60000 % 60
        val seconds = timeMilliseconds / 1000 % 60
        val formattedTime = if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            // Minutes are not zero-padded here, so 125000 ms prints as "2:05".
            String.format("%d:%02d", minutes, seconds)
        }
        return formattedTime
    }
}
