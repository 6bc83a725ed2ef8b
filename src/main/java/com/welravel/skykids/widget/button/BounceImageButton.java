/*
 * Image button that shrinks to pressedScale while touched and springs back to full size with an
 * overshoot on release or cancel. onTouchEvent handles every touch itself while the button is
 * clickable and decides whether a click happens. A release inside the view fires the listener
 * either at once or, when clickAfterAnimation is set, after the spring-back ends. The listener
 * given to setOnClickListener is wrapped with Debouncer.debounce and kept in this class, not
 * passed to ImageButton.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.ViewIds;

@SuppressWarnings("unused")
public class BounceImageButton extends ImageButton {

    /**
     * Read from attribute index 0 of the BounceImageButton styleable. Defaults to 0.85, meaning
     * 85% of full size while pressed.
     */
    private final float pressedScale;
    private final Rect bounds = new Rect();

    private View.OnClickListener clickListener;
    private boolean clickAfterAnimation = false;

    public BounceImageButton(Context context) {
        this(context, null);
    }

    public BounceImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);

        final Resources.Theme theme = context.getTheme();
        final TypedArray a = theme.obtainStyledAttributes(attrs, ViewIds.styleable.BounceImageButton, 0, 0);
        try {
            pressedScale = a.getFloat(0, 0.85f);
        } finally {
            a.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // While clickable, every event is consumed and super is skipped, so ImageButton's own
        // press and click handling never runs. A move outside the view keeps the pressed scale
        // until up or cancel.
        if (isClickable()) {
            boolean isContainedWithinBounds = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animatePress();
                    break;

                case MotionEvent.ACTION_UP:
                    if (clickListener != null) {
                        // The bounds check runs only when a listener is set. bounds is the view's
                        // frame in parent coordinates, and the touch point is shifted into the
                        // same space. With left 100, top 50 and an 80x80 view, a release at local
                        // (90, 10) maps to (190, 60) and misses, because Rect.contains excludes
                        // the right edge at 180.
                        bounds.set(getLeft(), getTop(), getRight(), getBottom());
                        isContainedWithinBounds = bounds.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY());
                    }

                    // When the click is deferred, it runs only from the spring-back end action. If
                    // a new press starts another scale animation first, that end action is dropped
                    // along with the cancelled animation.
                    if (isContainedWithinBounds && clickAfterAnimation) {
                        animateReleaseThen(() -> {
                            getClickAction().run();
                            dispatchClick();
                        });
                    } else {
                        if (isContainedWithinBounds) dispatchClick();
                        animateRelease();

                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    animateRelease();
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void dispatchClick() {
        if (clickListener != null) clickListener.onClick(this);
    }

    /**
     * Uses the platform short animation time. getPressAction runs when the shrink ends and does
     * nothing unless a subclass overrides it.
     */
    private void animatePress() {
        animate()
                .scaleX(pressedScale)
                .scaleY(pressedScale)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .withEndAction(getPressAction())
                .start();
    }

    protected void animateRelease() {
        animateReleaseThen(() -> {
        });
    }

    protected void animateReleaseThen(Runnable runnable) {
        springBack(runnable);
    }

    /**
     * OvershootInterpolator with tension 3 carries the scale past 1 before it settles back, which
     * gives the bounce. onEnd runs once the animation finishes.
     */
    private void springBack(Runnable onEnd) {
        animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setInterpolator(new OvershootInterpolator(3))
                .withEndAction(onEnd)
                .start();
    }

    protected Runnable getPressAction() {
        return () -> {
        };
    }

    protected Runnable getClickAction() {
        return () -> clickListener.onClick(this);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Passing null clears the listener. A non-null listener is wrapped so every click goes
        // through Debouncer.debounce first.
        clickListener = listener != null ? v -> Debouncer.debounce(v, listener::onClick) : null;
    }

    /**
     * When true, the click is dispatched once the release animation has ended.
     *
     * @param clickAfterAnimation whether to dispatch the click after the release animation.
     */
    public void setOnClickAfterAnimation(boolean clickAfterAnimation) {
        this.clickAfterAnimation = clickAfterAnimation;
    }

}
