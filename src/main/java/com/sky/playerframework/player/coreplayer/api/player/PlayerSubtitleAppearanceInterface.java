/*
 * Has setters only, so callers cannot read the current style back through this interface. A family
 * name and a Typeface are two ways to choose the font.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import android.graphics.Typeface;

/**
 * How the player draws subtitles: typeface, text height and colours.
 */
public interface PlayerSubtitleAppearanceInterface extends PlayerMarker
{
    void setSubtitleTypefaceFamily(String typefaceFamily);
    void setSubtitleTypeface(Typeface typeface);
    void setSubtitleTextHeight(float height);
    void setSubtitleTextColor(int color);
    void setSubtitleBackgroundColor(int color);
}
