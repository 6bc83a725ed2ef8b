/*
 * Connects SearchActivity's annotated view fields to views in the inflated layout using Butter
 * Knife's lookup helpers, and clears them again on unbind. The constructor looks up every field by
 * resource id and fails at once if one is missing or has the wrong type. Unbind sets each field to
 * null so the activity no longer holds its views.
 */
package com.welravel.skykids.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.button.CloseButton;
import com.welravel.skykids.widget.page.PageErrorView;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target, View view) {
        this.target = target;

        // The quoted field name is passed only for the message reported when a view is missing or
        // has the wrong type.
        target.closeButton = Utils.findRequiredViewAsType(view, R.id.button_close, "field 'closeButton'", CloseButton.class);
        target.searchEditText = Utils.findRequiredViewAsType(view, R.id.edittext_search, "field 'searchEditText'", EditText.class);
        target.clearButton = Utils.findRequiredViewAsType(view, R.id.button_clear, "field 'clearButton'", ImageButton.class);
        target.searchRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview_search, "field 'searchRecyclerView'",
                RecyclerView.class);
        target.emptySearchView = Utils.findRequiredViewAsType(view, R.id.empty_search, "field 'emptySearchView'", LinearLayout.class);
        target.emptySearchBuddyImageView = Utils.findRequiredViewAsType(view, R.id.imageview_empty_search, "field 'emptySearchBuddyImageView'",
                ImageView.class);
        // shadowView and progressBar are typed as plain View, so no type check is made for them.
        target.shadowView = Utils.findRequiredView(view, R.id.header_shadow, "field 'shadowView'");
        target.progressBar = Utils.findRequiredView(view, R.id.progressbar, "field 'progressBar'");
        target.pageErrorView = Utils.findRequiredViewAsType(view, R.id.errorview_feed, "field 'pageErrorView'", PageErrorView.class);
        target.buddyEmptyStateImageView = Utils.findRequiredViewAsType(view, R.id.imageview_search_empty_buddy_state,
                "field 'buddyEmptyStateImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) {
            // A second call to unbind is an error.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second call fails before any field is touched.
        this.target = null;

        target.closeButton = null;
        target.searchEditText = null;
        target.clearButton = null;
        target.searchRecyclerView = null;
        target.emptySearchView = null;
        target.emptySearchBuddyImageView = null;
        target.shadowView = null;
        target.progressBar = null;
        target.pageErrorView = null;
        target.buddyEmptyStateImageView = null;
    }
}
