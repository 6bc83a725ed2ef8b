/*
 * Scales a selected episode tile up to 1.1 and back to 1 whenever RecyclerView reports a change
 * for its item, in place of the default change animation. animateTileScale builds one AnimatorSet
 * per view holder and records it in animators until it ends. Because the base class doesn't track
 * these sets, isRunning, endAnimation and endAnimations use that map to see and cancel them. A
 * change that arrives mid-animation is retargeted: the old set is cancelled, and a new one resumes
 * from the same phase and elapsed time instead of restarting.
 */
package com.welravel.skykids.widget.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welravel.skykids.widget.viewholder.EpisodeViewHolder;

/**
 * Tile selection animator that scales the selected episode tile.
 */

public class TileSelectionAnimator extends DefaultItemAnimator {
    /**
     * Reused by every animator built here. A factor of 2 makes the ease-in of the scale-up, and
     * the ease-out of the scale-down, stronger than the default factor of 1.
     */
    private final AccelerateInterpolator accelerateInterpolator;
    private final DecelerateInterpolator decelerateInterpolator;

    /**
     * Holds one entry per view holder whose scale set is still registered. The set's end listener
     * removes the entry, and a non-empty map keeps isRunning true.
     */
    private final ArrayMap<RecyclerView.ViewHolder, AnimatorHolder> animators;

    /**
     * Keeps a running set together with its two phases, so a later change can read which phase is
     * playing and its play time. scaleUp is null when the set was built from the scale-down phase
     * alone.
     */
    private static class AnimatorHolder {

        final Animator animatorSet;
        final ValueAnimator scaleUp;
        final ValueAnimator scaleDown;

        AnimatorHolder(Animator animatorSet, ValueAnimator scaleUpAnimator, ValueAnimator scaleDownAnimator) {
            this.animatorSet = animatorSet;
            this.scaleUp = scaleUpAnimator;
            this.scaleDown = scaleDownAnimator;
        }
    }

    public TileSelectionAnimator() {
        accelerateInterpolator = new AccelerateInterpolator(2);
        decelerateInterpolator = new DecelerateInterpolator(2);
        animators = new ArrayMap<>();
    }

    /**
     * Handles only EpisodeViewHolder changes and returns true for them. Any other holder gets
     * false and no animation from this class.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo,
            RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        if (newHolder instanceof EpisodeViewHolder) {
            animateTileScale((EpisodeViewHolder) newHolder);
            return true;
        }

        return false;
    }

    private void animateTileScale(EpisodeViewHolder viewHolder) {
        // An unselected tile is reported finished at once, and its current scale is left as it is.
        if (!viewHolder.tileViewGroup.isSelected()) {
            dispatchAnimationFinished(viewHolder);
            return;
        }

        // playTime stays 0 for a fresh animation. When a set is already running, it becomes the
        // elapsed time of whichever phase is playing.
        long playTime = 0;
        final boolean scaleUpRunning;
        AnimatorHolder animatorHolder = animators.get(viewHolder);

        if (animatorHolder != null) {
            // scaleUp is null in a set built from the scale-down phase alone, so that case counts
            // as scale-down running.
            scaleUpRunning = animatorHolder.scaleUp != null && animatorHolder.scaleUp.isRunning();
            if (scaleUpRunning) {
                playTime = animatorHolder.scaleUp.getCurrentPlayTime();
            } else {
                playTime = animatorHolder.scaleDown.getCurrentPlayTime();
            }

            // Cancelling the old set runs its end listener, which dispatches finished and removes
            // the old map entry. The new entry is put only after the new set starts, so that
            // listener cannot remove it.
            animatorHolder.animatorSet.cancel();
        } else {
            scaleUpRunning = false;
        }

        ValueAnimator scaleUp = null;
        // The scale-up phase is rebuilt only for a fresh animation or when the old set was still
        // scaling up. If the old set had reached scale-down, the new set plays scale-down only, so
        // the tile never grows again mid-shrink.
        if (animatorHolder == null || scaleUpRunning) {
            scaleUp = ValueAnimator.ofFloat(1, 1.1f);
            scaleUp.setInterpolator(accelerateInterpolator);
            scaleUp.setDuration(200);
            final View tileViewGroup = viewHolder.tileViewGroup;
            scaleUp.addUpdateListener((valueAnimator) -> {
                float scaleFactor = (Float) valueAnimator.getAnimatedValue();
                tileViewGroup.setScaleX(scaleFactor);
                tileViewGroup.setScaleY(scaleFactor);
            });

            // Resumes at the old elapsed time. If the old scale-up had played 120 ms of its 200
            // ms, the new one jumps to 120 ms, leaving 80 ms of growth before the 100 ms
            // scale-down.
            if (animatorHolder != null) scaleUp.setCurrentPlayTime(playTime);
        }

        ValueAnimator scaleDown = ValueAnimator.ofFloat(1.1f, 1);
        scaleDown.setInterpolator(decelerateInterpolator);
        scaleDown.setDuration(100);

        final View tileViewGroup = viewHolder.tileViewGroup;
        scaleDown.addUpdateListener((valueAnimator) -> {
            float scaleFactor = (Float) valueAnimator.getAnimatedValue();
            tileViewGroup.setScaleX(scaleFactor);
            tileViewGroup.setScaleY(scaleFactor);
        });

        // Seeks only when the old set was already in scale-down; for example, 40 ms in leaves 60
        // ms of shrinking. Otherwise scale-down starts from 1.1 once scale-up ends.
        if (animatorHolder != null && !scaleUpRunning) scaleDown.setCurrentPlayTime(playTime);

        AnimatorSet animatorSet = new AnimatorSet();
        if (scaleUp != null) {
            animatorSet.playSequentially(scaleUp, scaleDown);
        } else {
            animatorSet.play(scaleDown);
        }

        // Fires on a normal end and on cancel, so in both cases RecyclerView is told the change
        // finished and the map entry is dropped.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchAnimationFinished(viewHolder);
                animators.remove(viewHolder);
            }
        });
        animatorSet.start();

        animatorHolder = new AnimatorHolder(animatorSet, scaleUp, scaleDown);
        animators.put(viewHolder, animatorHolder);
    }

    /**
     * Lets RecyclerView pass the same holder as old and new to animateChange, so the tile is
     * scaled in place instead of being swapped for another view.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
        super.endAnimation(viewHolder);
        if (!animators.isEmpty()) {
            // Walks backwards because cancelling runs the end listener, which removes entries
            // during the loop; walking backwards keeps the lower indices valid.
            for (int i = animators.size() - 1; i >= 0; i--) {
                if (viewHolder == animators.keyAt(i)) {
                    AnimatorHolder animatorHolder = animators.valueAt(i);
                    animatorHolder.animatorSet.cancel();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Also true while any scale set from this class is still registered, so RecyclerView waits
        // for those too.
        return super.isRunning() || !animators.isEmpty();
    }

    @Override
    public void endAnimations() {
        super.endAnimations();

        if (!animators.isEmpty()) {
            // Cancels every registered set. Each cancel removes its own entry through the end
            // listener, which is why the loop walks backwards.
            for (int i = animators.size() - 1; i >= 0; i--) {
                AnimatorHolder animatorHolder = animators.valueAt(i);
                if (animatorHolder != null) {
                    animatorHolder.animatorSet.cancel();
                }
            }
        }
    }

}
