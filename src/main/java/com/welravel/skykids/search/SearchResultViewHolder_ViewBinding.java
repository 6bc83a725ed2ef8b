/*
 * Adds the channel-name field to the bindings of the base show holder. The parent constructor
 * binds the inherited fields first, and unbind clears this class's field before letting the parent
 * clear its own. Calling unbind a second time throws.
 */
package com.welravel.skykids.search;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.viewholder.AbstractShowViewHolder_ViewBinding;

public class SearchResultViewHolder_ViewBinding extends AbstractShowViewHolder_ViewBinding {
    private SearchResultViewHolder target;

    public SearchResultViewHolder_ViewBinding(SearchResultViewHolder target, View view) {
        super(target, view);
        this.target = target;

        target.channelNameTextView = Utils.findRequiredViewAsType(view, R.id.textview_channel_name, "field 'channelNameTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchResultViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.channelNameTextView = null;

        // The parent clears the inherited fields last.
        super.unbind();
    }
}
