/*
 * Picks a random drawable from one of two fixed six-image lists, popup images or error images, and
 * never returns the index it returned last time. lastIndex is a single static shared by both
 * lists, so a pick from one list can rule out that index in the other.
 */
package com.welravel.skykids.util;

import android.support.annotation.DrawableRes;
import android.support.annotation.VisibleForTesting;

import com.welravel.skykids.R;

import java.util.Random;

@Deprecated
public final class RandomErrorImagePicker {

    /**
     * Starts at -1, which matches no index, so the first pick may be any image.
     */
    private static int lastIndex = -1;

    @DrawableRes
    public static int nextPopupImage() {
        return pickRandomImage(popupImages);
    }

    @DrawableRes
    public static int nextErrorImage() {
        return pickRandomImage(errorImages);
    }

    @DrawableRes
    @VisibleForTesting
    static int pickRandomImage(@DrawableRes final int[] images) {
        Preconditions.checkArgument(images.length > 0, "Image resource array must contain at least one resource");
        // A single-image array must return early here. Otherwise, with lastIndex at 0, the loop
        // below could only ever draw 0 and would never end.
        if (images.length == 1) {
            return images[0];
        }

        final Random randomGenerator = new Random();
        int nextIndex;
        // Avoid picking the same index twice in a row
        do {
            // Draws again until the index differs from the last one. With six images and lastIndex
            // 2, a draw of 2 is repeated, while a draw of 5 is kept.
            nextIndex = randomGenerator.nextInt(images.length);
        } while (nextIndex == lastIndex);

        lastIndex = nextIndex;
        return images[nextIndex];
    }

    @DrawableRes
    private static final int[] popupImages = new int[] {
        R.drawable.error_popup_bouncy,
        R.drawable.error_popup_cheeky,
        R.drawable.error_popup_cool,
        R.drawable.error_popup_cute,
        R.drawable.error_popup_friendly,
        R.drawable.error_popup_geek
    };

    @DrawableRes
	private static final int[] errorImages = new int[] {
	    R.drawable.error_bouncy,
		R.drawable.error_cheeky,
		R.drawable.error_cool,
		R.drawable.error_cute,
		R.drawable.error_friendly,
		R.drawable.error_geek
	};

}
