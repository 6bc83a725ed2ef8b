/*
 * ButterKnife binding that looks up the activity's toolbar, grid and two title views by id and
 * assigns them to its fields, and clears them again on unbind.
 */
package com.welravel.skykids.parents;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.toolbar.SkyToolbar;

public class EditPersonasActivity_ViewBinding implements Unbinder {
	private EditPersonasActivity target;

	public EditPersonasActivity_ViewBinding(EditPersonasActivity target, View source) {
		this.target = target;

		// Each lookup throws if the view is missing or of another type, naming the field given
		// here in the message.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", SkyToolbar.class);
		target.personaGridLayout = Utils.findRequiredViewAsType(source, R.id.gridlayout_edit_personas, "field 'personaGridLayout'", GridLayout.class);
		target.titleTextView = Utils.findRequiredViewAsType(source, R.id.textview_parents_area_title, "field 'titleTextView'", TextView.class);
		target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_parents_area_sub_title, "field 'subTitleTextView'", TextView.class);
	}

	@Override
	public void unbind() {
		EditPersonasActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first makes a second unbind hit the check above and throw.
		this.target = null;

		target.toolbar = null;
		target.personaGridLayout = null;
		target.titleTextView = null;
		target.subTitleTextView = null;
	}
}
