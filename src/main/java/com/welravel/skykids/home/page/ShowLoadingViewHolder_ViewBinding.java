/*
 * Looks up the placeholder ImageView in a show-loading row and assigns it to the holder.
 * findRequiredViewAsType fails if the view is absent or of another type.
 */
package com.welravel.skykids.home.page;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class ShowLoadingViewHolder_ViewBinding implements Unbinder {
    private ShowLoadingViewHolder target;

    public ShowLoadingViewHolder_ViewBinding(ShowLoadingViewHolder target, View view) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(view, R.id.imageview_placeholder, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShowLoadingViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the field, so a repeated unbind finds null and throws
        // rather than passing silently.
        this.target = null;
        target.imageView = null;
    }
}
