/*
 * Binds a snapshot overlay's child views and its dimming colour, and clears them again. The
 * constructor looks up each required view by id under the source view and assigns it to the
 * target's package-private fields, casting where a concrete type is needed. The label string names
 * the field when a lookup fails. The colour is resolved through ContextCompat with the source's
 * context. unbind nulls every view reference and drops the target, so a second call throws. The
 * int colour field is left as it is.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.button.CloseButton;
import com.welravel.skykids.widget.button.SnapshotBackgroundGlassButton;

public class SnapshotView_ViewBinding implements Unbinder {
    private SnapshotView target;

    public SnapshotView_ViewBinding(SnapshotView target, View source) {
        this.target = target;

        target.customisedAvatarView = Utils.findRequiredViewAsType(source, R.id.customised_avatar, "field 'customisedAvatarView'", SnapshotCustomisedAvatarView.class);
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.button_close, "field 'closeButton'", CloseButton.class);
        target.snapshotContainerView = Utils.findRequiredView(source, R.id.snapshot_container, "field 'snapshotContainerView'");
        target.saveSnapshotButton = Utils.findRequiredViewAsType(source, R.id.button_save_snapshot, "field 'saveSnapshotButton'", Button.class);
        target.snapshotSavedView = Utils.findRequiredView(source, R.id.snapshot_saved, "field 'snapshotSavedView'");
        target.snapshotPictureContentsView = Utils.findRequiredView(source, R.id.snapshot_picture_contents, "field 'snapshotPictureContentsView'");
        target.backgroundView = Utils.findRequiredView(source, R.id.view_snapshot_background, "field 'backgroundView'");
        target.backgroundColorButton = Utils.findRequiredViewAsType(source, R.id.button_snapshot_background, "field 'backgroundColorButton'", SnapshotBackgroundGlassButton.class);

        Context context = source.getContext();
        target.backgroundColor = ContextCompat.getColor(context, R.color.alpha_black);
    }

    @Override
    public void unbind() {
        SnapshotView target = this.target;
        // Clearing target first makes unbind one-shot; a repeat call fails here rather than
        // nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customisedAvatarView = null;
        target.closeButton = null;
        target.snapshotContainerView = null;
        target.saveSnapshotButton = null;
        target.snapshotSavedView = null;
        target.snapshotPictureContentsView = null;
        target.backgroundView = null;
        target.backgroundColorButton = null;
    }
}
