/*
 * Connects each view field of DeleteDownloadsActivity to the view with its id under the root view,
 * and clears those fields again on unbind. The Butterknife Utils lookups fail when a required id
 * is missing or its view has the wrong type.
 */
package com.welravel.skykids.downloads.delete;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class DeleteDownloadsActivity_ViewBinding implements Unbinder {
	private DeleteDownloadsActivity activity;

	public DeleteDownloadsActivity_ViewBinding(DeleteDownloadsActivity activity, View rootView) {
		this.activity = activity;
		// The quoted field names only label the failure message when the view cannot be found or
		// cast.
		activity.deleteDownloadslinearLayout = Utils.findRequiredViewAsType(rootView, R.id.linearlayout_delete_downloads,
																			"field 'deleteDownloadslinearLayout'",
																			LinearLayout.class);
		activity.recyclerView = Utils.findRequiredViewAsType(rootView, R.id.recyclerview_delete_downloads,
															 "field 'recyclerView'", RecyclerView.class);
		activity.hintTextView = Utils.findRequiredViewAsType(rootView, R.id.textview_delete_downloads_hint,
															 "field 'hintTextView'", TextView.class);
		activity.deleteButton = Utils.findRequiredView(rootView, R.id.button_delete, "field 'deleteButton'");
		activity.closeButton = Utils.findRequiredView(rootView, R.id.button_close, "field 'closeButton'");
		activity.sleepModeOverlayView = Utils.findRequiredView(rootView, R.id.sleep_mode_overlay_view,
															   "field 'sleepModeOverlayView'");
	}

	@Override
	public void unbind() {
		DeleteDownloadsActivity target = this.activity;
		// Unbinding twice throws, because the first call nulls the activity reference.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the reference first means a later call fails before it touches the fields.
		this.activity = null;

		target.deleteDownloadslinearLayout = null;
		target.recyclerView = null;
		target.hintTextView = null;
		target.deleteButton = null;
		target.closeButton = null;
		target.sleepModeOverlayView = null;
	}
}
