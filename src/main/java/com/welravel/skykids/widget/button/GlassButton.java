/*
 * Base class for buttons whose glass container grows under the finger using a Rebound spring.
 * Their clicks are debounced and, when animatable, delayed. The constructor inflates the subclass
 * layout, binds the views, reads the styleable attributes, then installs the spring listener and
 * the touch listener. Touch down drives the spring toward 1, and release or cancel drives it
 * toward 0. Each spring update maps the spring's value to the container's scale.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.ViewIds;

public abstract class GlassButton extends FrameLayout {

    @BindView(R.id.glass_button_glass_container)
    ViewGroup glassContainerViewGroup;
    @BindView(R.id.glass_button_icon)
    ImageView iconImageView;

    private final float tiltX;
    private final float tiltY;
    private final float scaleFactor;
    private final int clickDelay;
    private boolean animatable;

    private final Spring controller = SpringSystem.create().createSpring();

    public GlassButton(Context context) {
        this(context, null);
    }

    public GlassButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlassButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);
        setClipChildren(false);

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, ViewIds.styleable.GlassButton, 0, 0);
        try {
            // Styleable indices: 0 is the click delay in ms (default 200), 1 the peak scale (1.2),
            // 2 and 5 the spring bounciness and speed (20 and 30), 3 animatable (true), and 4 the
            // icon.
            Drawable icon = a.getDrawable(4);
            animatable = a.getBoolean(3, true);
            tiltX = a.getFloat(2, 20.0f);
            tiltY = a.getFloat(5, 30.0f);
            scaleFactor = a.getFloat(1, 1.2f);
            clickDelay = a.getInt(0, 200);
            iconImageView.setImageDrawable(icon);
        } finally {
            a.recycle();
        }

        setupTilt();
    }

    /**
     * Runs only from the constructor, so the value of animatable at that point decides whether the
     * spring and touch listener exist. Later setAnimatable calls change only the click delay.
     */
    private void setupTilt() {
        if (animatable) {
            controller.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(tiltX, tiltY));
            controller.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring gestureController) {
                    // Maps the spring value linearly from 0..1 to scale 1..scaleFactor. With 1.2,
                    // a value of 0.5 gives 1.1, and an overshoot to 1.1 gives 1.22, since the
                    // mapping is not clamped.
                    float scaleFactorAdjustment = (float) SpringUtil.mapValueFromRangeToRange(gestureController.getCurrentValue(), 0.0, 1, 1.0, scaleFactor);
                    glassContainerViewGroup.setScaleX(scaleFactorAdjustment);
                    glassContainerViewGroup.setScaleY(scaleFactorAdjustment);
                }
            });

            setOnTouchListener((v, event) -> {
                if (isClickable()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            controller.setEndValue(1);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            controller.setEndValue(0);
                            break;
                    }
                }
                // Returns false so the view's own touch handling still runs and clicks are still
                // detected.
                return false;
            });
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The wrapper is installed even for a null listener, which makes the view clickable with
        // no action.
        super.setOnClickListener(v -> Debouncer.debounce(v, view -> {
            if (listener != null) {
                if (animatable) {
                    // The listener runs clickDelay ms later on the UI thread, 200 ms by default.
                    // Without animation it runs at once.
                    postDelayed(() -> listener.onClick(v), clickDelay);
                } else {
                    listener.onClick(v);
                }
            }
        }));
    }

    /**
     * Layout inflated by the base constructor. It must contain the glass container and icon ids,
     * and it is requested before any subclass field initializers have run.
     */
    protected abstract int getLayout();

    public void setIcon(@DrawableRes int resId) {
        iconImageView.setImageResource(resId);
    }

    public void setAnimatable(boolean animatable) {
        this.animatable = animatable;
    }
}
