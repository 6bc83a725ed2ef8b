/*
 * Chooses a SubtitleController for a subtitle format: TTML gives a new TtmlSubtitleController on
 * each call, and every other format, null included, gives null.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles;

import com.sky.playerframework.player.coreplayer.api.player.SubtitleFormat;

public class SubtitleControllerFactory {

    public static SubtitleController create(final SubtitleFormat format) {
        if (format == SubtitleFormat.TTML) {
            return new TtmlSubtitleController();
        } else {
            return null;
        }
    }
}
