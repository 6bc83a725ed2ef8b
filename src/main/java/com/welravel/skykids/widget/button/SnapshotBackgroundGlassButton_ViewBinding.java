/*
 * ButterKnife binding for SnapshotBackgroundGlassButton that adds two background-colour ImageViews
 * on top of the GlassButton binding. The superclass binds its own views first, then these two are
 * looked up by id; unbind clears them and then lets the superclass clear its views.
 */
package com.welravel.skykids.widget.button;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class SnapshotBackgroundGlassButton_ViewBinding extends GlassButton_ViewBinding {
    private SnapshotBackgroundGlassButton target;


    public SnapshotBackgroundGlassButton_ViewBinding(SnapshotBackgroundGlassButton target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws, naming the field from the description string, when the id
        // is missing or the view is not an ImageView.
        target.nextBackgroundColorView = Utils.findRequiredViewAsType(source, R.id.imageview_frame_next_background_color, "field 'nextBackgroundColorView'", ImageView.class);
        target.currentBackgroundColorView = Utils.findRequiredViewAsType(source, R.id.imageview_frame_current_background_color, "field 'currentBackgroundColorView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SnapshotBackgroundGlassButton target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");


        this.target = null;

        target.nextBackgroundColorView = null;
        target.currentBackgroundColorView = null;

        super.unbind();
    }
}
