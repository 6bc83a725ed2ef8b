/*
 * Drives an endless parade of vehicle images across an empty-state container. Drawables come from
 * a typed array resource at construction, and start animates the first one. When each five-second
 * run ends, the shared listener moves to the next index, wrapping to zero, for as long as the
 * volatile running flag stays true. Each run slides the image from just off the left edge to past
 * the right edge, fading in over the first two seconds and out over the last two. stop clears the
 * flag and the current animation.
 */
package com.welravel.skykids.util.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.welravel.skykids.R;

import java.util.ArrayList;
import java.util.List;

public class EmptyStateAnimator {

    private final Context context;
    private final View container;
    private final ImageView vehicleView;
    private final List<Drawable> vehicleDrawables = new ArrayList<>();

    private int vehicleIndex;
    private volatile boolean running;

    public EmptyStateAnimator(Context context, View container, ImageView vehicleView) {
        this.context = context;
        this.container = container;
        this.vehicleView = vehicleView;

        loadVehicles();
    }

    private void loadVehicles() {
        TypedArray vehicleDrawableArray =
                context.getResources().obtainTypedArray(R.array.empty_state_vehicles);

        try {
            for (int i = 0; i < vehicleDrawableArray.length(); i++) {
                Drawable drawable = vehicleDrawableArray.getDrawable(i);
                vehicleDrawables.add(drawable);
            }
        } finally {
            // Recycled in finally so the typed array is released even if reading a drawable
            // throws.
            vehicleDrawableArray.recycle();
        }

        // With an empty array the view keeps its image and start animates nothing.
        if (vehicleDrawables.size() > 0) {
            vehicleView.setImageDrawable(vehicleDrawables.get(0));
        }
    }

    public void start() {
        running = true;
        if (vehicleDrawables.size() > 0) {
            animateVehicle(vehicleDrawables.get(0));
        }
    }

    private void animateVehicle(Drawable drawable) {
        Animation animation = buildAnimation(drawable);
        animation.setAnimationListener(animationListener);
        vehicleView.setImageDrawable(drawable);
        // Places the image one width left of its origin, fully hidden, before the translation
        // begins.
        vehicleView.setX(-drawable.getIntrinsicWidth());
        vehicleView.startAnimation(animation);
    }

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation1) {
            if (running) {
                vehicleIndex++;
                // Wraps around: with three drawables the index runs 0, 1, 2, 0.
                if (vehicleIndex >= vehicleDrawables.size()) {
                    vehicleIndex = 0;
                }
                animateVehicle(vehicleDrawables.get(vehicleIndex));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation buildAnimation(Drawable drawable) {
        AnimationSet animationSet = new AnimationSet(true);

        int vehicleWidth = drawable.getIntrinsicWidth();

        // Starting from x = -width, the image must travel the container width plus its own width
        // to clear the right edge; for example, a 1080 container and a 200 vehicle give 1280,
        // ending at x 1080.
        int translateDistance = container.getWidth() + vehicleWidth;

        TranslateAnimation translateAnimation =
            new TranslateAnimation(
                0.0f,
                translateDistance,
                0.0f,
                0.0f);
        translateAnimation.setDuration(5000);

        Animation fadeInAnimation =
            AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAnimation.setDuration(2000);

        Animation fadeOutAnimation =
            AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOutAnimation.setDuration(2000);
        // The fade-out runs from 3000 to 5000 ms, finishing together with the translation.
        fadeOutAnimation.setStartOffset(3000);

        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(fadeOutAnimation);

        return animationSet;
    }

    public void stop() {
        running = false;
        if (vehicleView.getAnimation() != null) {
            vehicleView.clearAnimation();
            vehicleIndex = 0;
        }
    }
}
