/*
 * Sizes a frame layout to a 16:9 box whose height follows the offered width, then scales that box
 * to fit a container. scaleToFit divides by the size that onMeasure stored, so it needs a prior
 * measure pass.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Similar to FrameLayout, but draws its content at a fixed 16:9 aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Width to height ratio, 16:9.
     */
    private static final float ASPECT_RATIO_PHONE = 16f / 9f;

    private int measuredWidth;
    private int measuredHeight;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,  0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from the width alone and is truncated, so a width of 1080 gives 607.5 and
        // then 607. The height spec is ignored.
        measuredHeight = (int) (measuredWidth / ASPECT_RATIO_PHONE);

        getLayoutParams().width = measuredWidth;
        getLayoutParams().height = measuredHeight;

        final int finalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        final int finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        super.onMeasure(finalWidthMeasureSpec, finalHeightMeasureSpec);
    }

    public void scaleToFit(int containerWidth, int containerHeight) {
        float scale = computeScale(containerWidth, containerHeight);

        applyScale(scale);
    }

    private float computeScale(int containerWidth, int containerHeight) {
        final float initialRatio = containerWidth / ASPECT_RATIO_PHONE;
        float scale;

        // For a 1920x1000 container, 1080 > 1000, so the height limits and the target width is
        // about 1778, which gives 1778/960 ≈ 1.85 for a 960-wide view. For a 1600x1000 container,
        // 900 ≤ 1000, so the width limits instead.
        if (initialRatio > containerHeight) {
            final float vertRatio = containerHeight * ASPECT_RATIO_PHONE;
            scale = vertRatio / measuredWidth;
        } else {
            scale = initialRatio / measuredHeight;
        }

        return scale;
    }

    private void applyScale(final float scale) {
        // The pivot is at the top centre, so the box grows equally to each side and only downward.
        setPivotX(getWidth() / 2);
        setPivotY(0);
        setScaleX(scale);
        setScaleY(scale);
    }

}
