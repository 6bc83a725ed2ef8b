/*
 * Binds and clears the image view of a CustomiseAvatarViewHolder. The constructor finds it by id
 * as an ImageView and throws if it is missing, and unbind nulls it once, throwing on a second
 * call.
 */
package com.welravel.skykids.avatar.customisation;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class CustomiseAvatarAdapter$CustomiseAvatarViewHolder_ViewBinding implements Unbinder {
    private CustomiseAvatarAdapter.CustomiseAvatarViewHolder holder;

    public CustomiseAvatarAdapter$CustomiseAvatarViewHolder_ViewBinding(
            CustomiseAvatarAdapter.CustomiseAvatarViewHolder holder, View rootView) {
        this.holder = holder;

        holder.imageView = Utils.findRequiredViewAsType(rootView, R.id.imageview_customisable_item, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CustomiseAvatarAdapter.CustomiseAvatarViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.imageView = null;
    }
}
