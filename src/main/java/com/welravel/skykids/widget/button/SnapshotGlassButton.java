/*
 * A GlassButton that differs only in the layout resource returned by getLayout; each constructor
 * passes straight through to GlassButton.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.welravel.skykids.R;

public class SnapshotGlassButton extends GlassButton {

    public SnapshotGlassButton(Context context) {
        super(context);
    }

    public SnapshotGlassButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapshotGlassButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_snapshot_glass_button;
    }
}
