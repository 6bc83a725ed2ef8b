package com.sky.playerframework.player.coreplayer.common.player.subtitles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEventListener;

/**
 * Subtitle controller interface. Provides all functionality for managing the player and the subtitle
 * renderer.
 */

public interface SubtitleController {

    /**
     * The player, view container and listener passed here are what the renderer is later built
     * from, so attach must come before the other calls.
     */
    void attach(final Context context, final ViewGroup parent, final PlayerInterface player, final SubtitleEventListener listener);

    void setTimeOffset(final int offset);

    void setFontFamily(String fontFamily);

    void setTypeface(final Typeface typeface);

    /**
     * Colour drawn behind the subtitle text.
     */
    void setBackgroundColor(int color);

    void setVisible();

    void setSubtitleText(String data);

    void setSubtitleData(String source);

    void start();

    void stop();

    void seekTo(int position);

    void release();
}
