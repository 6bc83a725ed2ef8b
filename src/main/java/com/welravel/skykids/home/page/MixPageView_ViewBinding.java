/*
 * Binds the mix page's gradient overlay view on top of the bindings made by
 * VideoPageView_ViewBinding, and releases it on unbind. unbind clears this class's target first,
 * so a second call throws IllegalStateException before the parent's unbind runs.
 */
package com.welravel.skykids.home.page;

import android.view.View;

import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class MixPageView_ViewBinding extends VideoPageView_ViewBinding {

    private MixPageView target;

    public MixPageView_ViewBinding(MixPageView target, View view) {
        super(target, view);
        this.target = target;
        target.mixGradientOverlay = Utils.findRequiredView(view, R.id.view_mix_gradient_overlay, "field 'mixGradientOverlay'");
    }

    @Override
    public void unbind() {
        MixPageView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mixGradientOverlay = null;
        super.unbind();
    }
}
