package com.sky.playerframework.player.coreplayer.b;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

/**
 * Static helper that animates a view from another view's bounds to its own new bounds.
 */
public class ViewTransitionAnimator {

  private static final String LOG_TAG = "SPF_PLAYER " + ViewTransitionAnimator.class.getSimpleName();

  private ViewTransitionAnimator() {
  }

  /**
   * from and to may be the same view; to's pre-draw pass triggers the animation, which always runs
   * on from. Bounds are relative to each view's parent.
   */
  public static void animateOnNextDraw(final View from, final View to, final int duration) {
    // Capture the current bounds of the animated view now; its final bounds are captured
    // just before the next draw, and the view is then animated from the old bounds to the new ones.

    final Rect startBounds = new Rect();
    captureBounds(from, startBounds);

    // Wait until the target view is about to draw so that the final bounds are laid out:
    final ViewTreeObserver observer = to.getViewTreeObserver();
    // The listener waits for the next layout pass so the final bounds are available.
    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {

        // Only needed once, so remove the listener again:
        observer.removeOnPreDrawListener(this);

        // Skipping the frame avoids a flash of the view at its final bounds before the animation's
        // first frame.
        runZoomAnimation(startBounds, from, duration);

        // Return false to skip drawing this frame.
        return false;
      }
    });
  }

  private static void captureBounds(final View viewToAnimate, final Rect bounds) {
    bounds.set(
            viewToAnimate.getLeft(),
            viewToAnimate.getTop(),
            viewToAnimate.getRight(),
            viewToAnimate.getBottom()
    );
  }

  private static void runZoomAnimation(final Rect startBounds,  final View animateInView, final int duration) {

    final Rect finalBounds = new Rect();
    captureBounds(animateInView, finalBounds);

    Log.d(LOG_TAG, "animateViewTransition: BoundsBeforeOffset startBounds: "+startBounds+" finalBounds: "+finalBounds);

    final AnimatorSet animatorSet = buildZoomAnimation(startBounds, finalBounds , animateInView);
    animatorSet.setDuration(duration);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.start();
  }

  private static AnimatorSet buildZoomAnimation(final Rect startBounds, final Rect finalBounds, final View viewToAnimate) {
    // The starting scale is the size of the start bounds compared to the final bounds.

    final float startScaleFinal;
    // Equal to the start height divided by the final height; e.g. 360 / 720 gives 0.5. A zero
    // final height divides by zero.
    startScaleFinal = (float) startBounds.height() / finalBounds.height();

    float startScaleFinalWidth;
    startScaleFinalWidth = (float) startBounds.width() / finalBounds.width();

    Log.d(LOG_TAG, "buildZoomAnimation: startBounds: "+startBounds+" finalBounds: "+finalBounds);

    Log.d(LOG_TAG, "buildZoomAnimation: startScaleHeight: "+startScaleFinal+" ,startScaleWidth: "+startScaleFinalWidth);

    // Scale around the top-left corner of the view instead of its center.
    viewToAnimate.setPivotX(0);
    viewToAnimate.setPivotY(0);

    final AnimatorSet animatorSet = new AnimatorSet();

    // Construct the parallel animation of the four translation and scale properties:
    animatorSet
            .play(ObjectAnimator.ofFloat(viewToAnimate, View.X, startBounds.left, finalBounds.left))
            .with(ObjectAnimator.ofFloat(viewToAnimate, View.Y, startBounds.top, finalBounds.top))
            .with(ObjectAnimator.ofFloat(viewToAnimate, View.SCALE_X, startScaleFinalWidth, 1f))
            .with(ObjectAnimator.ofFloat(viewToAnimate, View.SCALE_Y, startScaleFinal, 1f));

    return animatorSet;
  }


}
