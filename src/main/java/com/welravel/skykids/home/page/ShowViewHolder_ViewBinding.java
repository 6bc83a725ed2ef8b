/*
 * Adds the show tile's container view to the bindings made by AbstractShowViewHolder_ViewBinding.
 * unbind nulls this class's field before delegating to the parent, and a second unbind throws
 * IllegalStateException because the target is already cleared.
 */
package com.welravel.skykids.home.page;

import android.view.View;

import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.viewholder.AbstractShowViewHolder_ViewBinding;

public class ShowViewHolder_ViewBinding extends AbstractShowViewHolder_ViewBinding {
    private ShowViewHolder target;

    public ShowViewHolder_ViewBinding(ShowViewHolder target, View view) {
        super(target, view);
        this.target = target;
        target.itemShowView = Utils.findRequiredView(view, R.id.linear_layout_item_show, "field 'itemShowView'");
    }

    @Override
    public void unbind() {
        ShowViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.itemShowView = null;
        super.unbind();
    }
}
