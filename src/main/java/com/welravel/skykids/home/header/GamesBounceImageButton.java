/*
 * Bounce button whose arrow icon flickers between two drawables while pressed and shows a third
 * once clicked. The press action starts a 250 ms interval on the main thread that swaps icons and
 * counts each swap in stateCounter. The release animation waits until at least two swaps have
 * happened, then stops the flicker, resets the counter and only then runs the parent release with
 * its action.
 */
package com.welravel.skykids.home.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import butterknife.BindDrawable;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.button.BounceImageButton;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

public class GamesBounceImageButton extends BounceImageButton {

    @BindDrawable(R.drawable.home_header_games_left_state_0)
    Drawable gamesArrowState0Drawable;
    @BindDrawable(R.drawable.home_header_games_left_state_1)
    Drawable gamesArrowState1Drawable;
    @BindDrawable(R.drawable.home_header_games_left_state_2)
    Drawable gamesArrowState2Drawable;

    private Drawable currentArrowDrawable;

    private Subscription animationSubscription;
    private final BehaviorSubject<Integer> stateCounter = BehaviorSubject.create(0);

    public GamesBounceImageButton(Context context) {
        super(context);
        initViews();
    }

    public GamesBounceImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GamesBounceImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ButterKnife.bind(this);
        // Starts on state 2 so the first tick switches to state 1.
        currentArrowDrawable = gamesArrowState2Drawable;
        setOnClickAfterAnimation(true);
    }

    @Override
    protected Runnable getPressAction() {
        return () -> {
            // Cancels any earlier flicker so repeated presses never run two intervals at once.
            unsubscribeAnimation();
            // An initial delay of 0 makes the first swap immediate.
            animationSubscription = Observable.interval(0L, 250L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(count -> {
                        currentArrowDrawable = currentArrowDrawable.equals(gamesArrowState1Drawable)
                                ? gamesArrowState2Drawable
                                : gamesArrowState1Drawable;
                        setImageDrawable(currentArrowDrawable);

                        stateCounter.onNext(stateCounter.getValue() + 1);
                    });

        };
    }

    @Override
    protected void animateRelease() {
        animateReleaseThen(getClickAction());
    }

    @Override
    protected void animateReleaseThen(Runnable action) {

        // The BehaviorSubject replays its current count, so a release after two swaps proceeds at
        // once; a quick tap waits for the second tick, about 250 ms after the press.
        stateCounter.filter(v -> v >= 2)
                .take(1)
                .subscribe(v -> {
                    unsubscribeAnimation();
                    // Resetting to 0 makes the next press wait for two fresh swaps.
                    stateCounter.onNext(0);
                    super.animateReleaseThen(action);
                });
    }

    private void unsubscribeAnimation() {
        if (animationSubscription != null) {
            animationSubscription.unsubscribe();
        }
    }

    @Override
    protected Runnable getClickAction() {
        // The clicked look is state 0, which the press flicker never uses.
        return () -> setImageDrawable(gamesArrowState0Drawable);
    }
}
