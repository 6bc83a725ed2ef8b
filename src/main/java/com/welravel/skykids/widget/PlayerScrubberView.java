/*
 * Extends SeekBar so that its thumb drawable follows the user's avatar buddy. setAvatar resolves
 * the buddy to one of six drawables and installs it as the thumb.
 */
package com.welravel.skykids.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welravel.skykids.R;
import com.welravel.skykids.model.avatar.Avatar;

public class PlayerScrubberView extends SeekBar {
    public PlayerScrubberView(Context context) {
        super(context);
    }

    public PlayerScrubberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerScrubberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor delegates to the four-argument SeekBar constructor, which exists only from
     * API 21, so it is marked for that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerScrubberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAvatar(Avatar avatar) {
        // The thumb is replaced on every call; the drawable is loaded through ContextCompat for
        // the current context.
        setThumb(ContextCompat.getDrawable(getContext(), resolveThumbDrawable(avatar)));
    }

    private int resolveThumbDrawable(Avatar avatar) {
        // A null avatar throws a NullPointerException here, and a buddy outside the six listed
        // cases reaches the default branch and throws.
        switch (avatar.getBuddy()) {
            case BOUNCY:
                return R.drawable.player_scrubber_bouncy;
            case CHEEKY:
                return R.drawable.player_scrubber_cheeky;
            case COOL:
                return R.drawable.player_scrubber_cool;
            case CUTE:
                return R.drawable.player_scrubber_cute;
            case FRIENDLY:
                return R.drawable.player_scrubber_friendly;
            case GEEK:
                return R.drawable.player_scrubber_geek;
            default:
                throw new IllegalStateException("Unknown avatar: " + avatar);
        }
    }
}
