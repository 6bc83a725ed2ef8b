/*
 * Builds a FrameAnimator that plays a fixed loader image sequence on an ImageView, giving each
 * frame its own display time. The frame list is a shared static array of 69 drawables, while the
 * two frame durations are read from integer resources on every call. Five frames, picked by index,
 * get the longer hold time and every other frame gets the normal time. The drawable array and the
 * time array line up index by index.
 */
package com.welravel.skykids.player;

import android.widget.ImageView;

import com.welravel.skykids.R;
import com.welravel.skykids.util.animation.FrameAnimator;

public final class LoadingIndicatorFactory {

    /**
     * Frames are not numbered consecutively: files 001 to 002, 018 to 020, 035 to 037, 052 to 054
     * and 069 to 071 are skipped. Positions in this array matter because the hold frames are
     * chosen by index, so adding or removing an entry shifts which frames are held.
     */
    private static final int[] frameDrawables = new int[]{
            R.drawable.player_loader_000,
            R.drawable.player_loader_003,
            R.drawable.player_loader_004,
            R.drawable.player_loader_005,
            R.drawable.player_loader_006,
            R.drawable.player_loader_007,
            R.drawable.player_loader_008,
            R.drawable.player_loader_009,
            R.drawable.player_loader_010,
            R.drawable.player_loader_011,
            R.drawable.player_loader_012,
            R.drawable.player_loader_013,
            R.drawable.player_loader_014,
            R.drawable.player_loader_015,
            R.drawable.player_loader_016,
            R.drawable.player_loader_017,
            R.drawable.player_loader_021,
            R.drawable.player_loader_022,
            R.drawable.player_loader_023,
            R.drawable.player_loader_024,
            R.drawable.player_loader_025,
            R.drawable.player_loader_026,
            R.drawable.player_loader_027,
            R.drawable.player_loader_028,
            R.drawable.player_loader_029,
            R.drawable.player_loader_030,
            R.drawable.player_loader_031,
            R.drawable.player_loader_032,
            R.drawable.player_loader_033,
            R.drawable.player_loader_034,
            R.drawable.player_loader_038,
            R.drawable.player_loader_039,
            R.drawable.player_loader_040,
            R.drawable.player_loader_041,
            R.drawable.player_loader_042,
            R.drawable.player_loader_043,
            R.drawable.player_loader_044,
            R.drawable.player_loader_045,
            R.drawable.player_loader_046,
            R.drawable.player_loader_047,
            R.drawable.player_loader_048,
            R.drawable.player_loader_049,
            R.drawable.player_loader_050,
            R.drawable.player_loader_051,
            R.drawable.player_loader_055,
            R.drawable.player_loader_056,
            R.drawable.player_loader_057,
            R.drawable.player_loader_058,
            R.drawable.player_loader_059,
            R.drawable.player_loader_060,
            R.drawable.player_loader_061,
            R.drawable.player_loader_062,
            R.drawable.player_loader_063,
            R.drawable.player_loader_064,
            R.drawable.player_loader_065,
            R.drawable.player_loader_066,
            R.drawable.player_loader_067,
            R.drawable.player_loader_068,
            R.drawable.player_loader_072,
            R.drawable.player_loader_073,
            R.drawable.player_loader_074,
            R.drawable.player_loader_075,
            R.drawable.player_loader_076,
            R.drawable.player_loader_077,
            R.drawable.player_loader_078,
            R.drawable.player_loader_079,
            R.drawable.player_loader_080,
            R.drawable.player_loader_081,
            R.drawable.player_loader_082
    };

    public static FrameAnimator createLoadingIndicator(ImageView image) {
        // Sized from the drawable array so FrameAnimator receives exactly one time per frame, at
        // the same index.
        int[] frameTimes = new int[LoadingIndicatorFactory.frameDrawables.length];
        int frameTime = image.getResources().getInteger(R.integer.loading_indicator_frame);
        int holdFrameTime = image.getResources().getInteger(R.integer.loading_indicator_hold_frame);
        // The held indices 0, 15, 29, 43 and 57 map to files 000, 017, 034, 051 and 068, each the
        // last frame before a gap in the numbering; the other 64 frames use the normal time.
        for (int i = 0; i < frameDrawables.length; i++) {
            // Selected frames are held longer than the rest
            if (i == 0 || i == 15 || i == 29 || i == 43 || i == 57) {
                frameTimes[i] = holdFrameTime;
            } else {
                frameTimes[i] = frameTime;
            }
        }
        return new FrameAnimator(image, frameDrawables, frameTimes);
    }

}
