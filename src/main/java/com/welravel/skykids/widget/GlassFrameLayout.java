/*
 * Overlays a stretched glass nine-patch on top of the frame's children on every draw.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welravel.skykids.R;

public class GlassFrameLayout extends FrameLayout {

    private final NinePatchDrawable pillDrawable;

    public GlassFrameLayout(final Context context) {
        this(context, null);
    }

    public GlassFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlassFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The cast throws ClassCastException if the drawable is not a nine-patch. The drawable is
        // loaded once per view.
        pillDrawable = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.pill_glass);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Children are drawn first, so the glass pill covers them. The bounds are reset from the
        // canvas size each frame, so the pill follows size changes.
        super.dispatchDraw(canvas);

        pillDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        pillDrawable.draw(canvas);
    }
}
