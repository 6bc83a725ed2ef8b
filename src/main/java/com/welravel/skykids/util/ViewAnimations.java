package com.welravel.skykids.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/** 
 * Exposes single-shot animations for views.
 */
public final class ViewAnimations {

    /**
     * This method fades the view to visible. It assumes that the view is currently View.INVISIBLE
     * (or any other state with alpha set to 0).
     */
	public static Animator fadeIn(final View view, int animationTime) {
        return fadeInDelayed(view,animationTime, 0);
    }

    /**
     * This method fades the view to visible after a delay. It assumes that the view is currently
     * View.INVISIBLE (or any other state with alpha set to 0).
     */
    public static Animator fadeInDelayed(final View view, int animationTime, int delayMillis) {
        // Returns null when the view is already fully visible and no animation runs.
        Animator fadeIn = null;
        // Only animate if the view isn't already visible
        if (view.getAlpha() != 1 || view.getVisibility() != View.VISIBLE) {
            // Scale the duration by the alpha still to be gained
            int duration = (int) (animationTime * (1 - view.getAlpha()));
            fadeIn = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f).setDuration(duration);
            fadeIn.setStartDelay(delayMillis);
            // Make the view visible as soon as the animation starts
            fadeIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is set at start, not at creation, so the view stays hidden during
                    // the delay.
                    view.setVisibility(View.VISIBLE);
                }
            });
            fadeIn.start();
        }
        return fadeIn;
    }

    /**
     * Fades the given view out from View.VISIBLE to View.INVISIBLE.
     */
    public static Animator fadeOut(final View view, int animationTime) {
        return fadeOutTo(view, animationTime, View.INVISIBLE);
    }

    /**
     * Fades the given view out from View.VISIBLE to View.GONE.
     */
    public static Animator fadeOutGone(final View view, int animationTime) {
        return fadeOutTo(view, animationTime, View.GONE);
    }

    private static Animator fadeOutTo(final View view, int animationTime, final int state) {
        if (state != View.INVISIBLE && state != View.GONE) {
            throw new IllegalArgumentException("State must be View.INVISIBLE or View.GONE"); //can only fade from visible to invisible or visible to gone
        }

        // An already transparent view takes the target state at once with no animation, and the
        // method returns null.
        if (view.getAlpha() == 0) {
            view.setVisibility(state);
            return null;
        }
        // Scale the duration by the current alpha
        int duration = (int) (animationTime * view.getAlpha());
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(state);
            }
        });
        animator.setDuration(duration).start();
        return animator;
    }

    public static Animator animateAlpha(View view, float alpha, int duration) {
        // The duration scales by the current alpha whatever the target, so from alpha 0 it
        // animates instantly.
        duration *= view.getAlpha();
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alpha);
        animator.setDuration(duration).start();
        return animator;
    }

    /**
     * Cancels any in-flight property animations for the given view that were set using
     * ViewAnimations methods. The fact that the animations were
     * from this class is established purely by the fact that the views animations are tagged with
     * Animators
     */
    public static void cancelAnimation(final View view) {
        // Only animators stored as the view's tag are cancelled, and the tag is cleared
        // afterwards.
        if (view.getTag() != null && view.getTag() instanceof Animator) {
            ((Animator)view.getTag()).cancel();
            view.setTag(null);
        }
    }

}
