/*
 * Fills ParentsAreaActivity's toolbar and four button fields from source by id, throwing if any
 * view is missing or of the wrong type. unbind nulls those fields and the stored target, so a
 * second unbind throws IllegalStateException.
 */
package com.welravel.skykids.parents;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.button.GlassButtonWithText;

public class ParentsAreaActivity_ViewBinding implements Unbinder {
    private ParentsAreaActivity target;

    public ParentsAreaActivity_ViewBinding(ParentsAreaActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.sleepModeButton = Utils.findRequiredViewAsType(source, R.id.button_sleepmode, "field 'sleepModeButton'", GlassButtonWithText.class);
        target.permissionsButton = Utils.findRequiredViewAsType(source, R.id.button_permissions, "field 'permissionsButton'", GlassButtonWithText.class);
        target.editPersonasButton = Utils.findRequiredViewAsType(source, R.id.button_edit_personas, "field 'editPersonasButton'", GlassButtonWithText.class);
        target.signOutButton = Utils.findRequiredViewAsType(source, R.id.button_sign_out, "field 'signOutButton'", GlassButtonWithText.class);
    }

    @Override
    public void unbind() {
        // Nulling this.target before clearing the fields is what makes a repeated call fail.
        ParentsAreaActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.sleepModeButton = null;
        target.permissionsButton = null;
        target.editPersonasButton = null;
        target.signOutButton = null;
    }
}
