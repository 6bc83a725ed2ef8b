/*
 * Binds the row's single RecyclerView by id, failing with an exception naming the field if it is
 * missing or of another type; unbind nulls it and throws if called a second time.
 */
package com.welravel.skykids.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class RecentlyViewedViewHolder_ViewBinding implements Unbinder {

    private RecentlyViewedViewHolder target;

    public RecentlyViewedViewHolder_ViewBinding(RecentlyViewedViewHolder target, View source) {
        this.target = target;
        target.recyclerView
                = Utils.findRequiredViewAsType(source, R.id.recyclerview_recentlyviewed, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecentlyViewedViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView
                = null;
    }
}
