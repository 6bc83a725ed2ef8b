// Stand-in for the CircularReveal library's io.codetail.animation.ViewAnimationUtils (not served by
// Maven Central): the platform's circular reveal, which the library backports, does the work.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                float startRadius, float endRadius) {
        // Needs API level 21, unlike the library, which also runs on older Android.
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                startRadius, endRadius);
    }
}
