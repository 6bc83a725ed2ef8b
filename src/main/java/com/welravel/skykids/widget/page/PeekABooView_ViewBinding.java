/*
 * Copies the shadow colour and the anchor and shadow offset dimensions from resources into a
 * PeekABooView's package-visible fields, with dimensions converted to whole pixels. These values
 * must be set before the view builds its paints, and unbind has nothing to release since only
 * primitive values are assigned.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.welravel.skykids.R;

public class PeekABooView_ViewBinding implements Unbinder {
    @Deprecated
    public PeekABooView_ViewBinding(PeekABooView target, View source) {
        this(target, source.getContext());
    }

    public PeekABooView_ViewBinding(PeekABooView target, Context context) {
        Resources res = context.getResources();
        target.avatarShadowColor = ContextCompat.getColor(context, R.color.peekaboo_shadow);
        target.avatarAnchorPointY = res.getDimensionPixelSize(R.dimen.peekaboo_avatar_anchor_y);
        target.avatarShadowOffsetX = res.getDimensionPixelSize(R.dimen.peekaboo_shadow_offset_x);
        target.avatarShadowOffsetY = res.getDimensionPixelSize(R.dimen.peekaboo_shadow_offset_y);
    }

    @Override
    public void unbind() {
    }
}
