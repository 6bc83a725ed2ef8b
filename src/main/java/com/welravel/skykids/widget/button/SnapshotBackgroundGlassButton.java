/*
 * GlassButton whose layout holds two framed image views showing the current and the next
 * background color. Each setter tints one view's drawable with a color filter.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import com.welravel.skykids.R;

public class SnapshotBackgroundGlassButton extends GlassButton {

    @BindView(R.id.imageview_frame_current_background_color)
    ImageView currentBackgroundColorView;
    @BindView(R.id.imageview_frame_next_background_color)
    ImageView nextBackgroundColorView;

    public SnapshotBackgroundGlassButton(Context context) {
        super(context);
    }

    public SnapshotBackgroundGlassButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapshotBackgroundGlassButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNextBackgroundColor(int color) {
        // SRC_IN keeps the drawable's shape and alpha and replaces its colors with the given one.
        // The image view must have a drawable, or getDrawable returns null here.
        nextBackgroundColorView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setCurrentBackgroundColor(int color) {
        currentBackgroundColorView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_snapshot_background_glass_button;
    }
}
