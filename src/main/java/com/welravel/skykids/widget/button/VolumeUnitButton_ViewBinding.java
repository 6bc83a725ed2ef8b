/*
 * ButterKnife binding that assigns VolumeUnitButton's two ImageView fields from the source view by
 * id, throwing if either is missing or of another type. unbind clears them and may run only once.
 */
package com.welravel.skykids.widget.button;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class VolumeUnitButton_ViewBinding implements Unbinder {
    private VolumeUnitButton target;


    public VolumeUnitButton_ViewBinding(VolumeUnitButton target, View source) {
        this.target = target;
        target.volumeUnitImageView = Utils.findRequiredViewAsType(source, R.id.imageview_volume_unit, "field 'volumeUnitImageView'", ImageView.class);
        target.volumeSplatImageView = Utils.findRequiredViewAsType(source, R.id.imageview_volume_splat, "field 'volumeSplatImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        VolumeUnitButton target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");


        // Clearing target first makes any second unbind call fail the null check above.
        this.target = null;

        target.volumeUnitImageView = null;
        target.volumeSplatImageView = null;
    }
}
