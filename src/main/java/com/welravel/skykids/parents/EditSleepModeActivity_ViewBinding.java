/*
 * Connects EditSleepModeActivity's annotated fields to the layout. The constructor looks up each
 * required view in source by id, casts it to the field's type, and then resolves the three colours
 * through the view's context. unbind clears the view references and the stored target, so a second
 * call throws IllegalStateException. The colour ints are not touched by unbind.
 */
package com.welravel.skykids.parents;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.UnderlinedTextView;

public class EditSleepModeActivity_ViewBinding implements Unbinder {
    private EditSleepModeActivity target;

    public EditSleepModeActivity_ViewBinding(EditSleepModeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.wakeUpTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_wake_up_title, "field 'wakeUpTitleTextView'", TextView.class);
        target.wakeUpTimeTextView = Utils.findRequiredViewAsType(source, R.id.textview_parents_area_wake_up_time, "field 'wakeUpTimeTextView'", UnderlinedTextView.class);
        target.sleepTimeTextView = Utils.findRequiredViewAsType(source, R.id.textview_parents_area_sleep_time, "field 'sleepTimeTextView'", UnderlinedTextView.class);
        target.sleepModeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sleep_mode, "field 'sleepModeSwitch'", SwitchCompat.class);
        target.editSleepModeContainer = Utils.findRequiredViewAsType(source, R.id.viewgroup_edit_sleepmode_container, "field 'editSleepModeContainer'", ViewGroup.class);

        Context context = source.getContext();
        // The colours are resolved once here, so later theme or configuration changes do not
        // update these ints.
        target.lightGreyColor = ContextCompat.getColor(context, R.color.light_grey);
        target.blackColor = ContextCompat.getColor(context, android.R.color.black);
        target.yellowColor = ContextCompat.getColor(context, R.color.yellow);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes unbind a one-time call.
        EditSleepModeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.wakeUpTitleTextView = null;
        target.wakeUpTimeTextView = null;
        target.sleepTimeTextView = null;
        target.sleepModeSwitch = null;
        target.editSleepModeContainer = null;
    }
}
