/*
 * Wires the pager's page container and short animation time from the inflated views and resources,
 * and clears the container reference on unbind.
 */
package com.welravel.skykids.widget;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class InfiniteViewPager_ViewBinding implements Unbinder {
    private InfiniteViewPager target;

    public InfiniteViewPager_ViewBinding(InfiniteViewPager target, View source) {
        this.target = target;

        target.pagesViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_pages, "field 'pagesViewGroup'", ViewGroup.class);
        target.shortAnimationTime = source.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void unbind() {
        InfiniteViewPager target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view reference is cleared; the integer field keeps its value.
        target.pagesViewGroup = null;
    }
}
