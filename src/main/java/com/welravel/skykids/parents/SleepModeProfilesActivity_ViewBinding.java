/*
 * Looks up the toolbar, profiles grid and subtitle of SleepModeProfilesActivity by id, throwing if
 * any is missing or of another type. unbind nulls those fields and its own target, so calling it
 * twice throws IllegalStateException.
 */
package com.welravel.skykids.parents;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class SleepModeProfilesActivity_ViewBinding implements Unbinder {
    private SleepModeProfilesActivity target;

    public SleepModeProfilesActivity_ViewBinding(SleepModeProfilesActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.profilesLayout = Utils.findRequiredViewAsType(source, R.id.gridlayout_sleep_mode_profiles, "field 'profilesLayout'", GridLayout.class);
        target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_parents_area_sub_title, "field 'subTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local before the field is cleared, so its view fields can still
        // be nulled below.
        SleepModeProfilesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.profilesLayout = null;
        target.subTitleTextView = null;
    }
}
