/*
 * Shows one search result: the channel name goes in its own text view, and the show name plus an
 * image URL built from the result's uuid go to the shared show-holder binding.
 */
package com.welravel.skykids.search;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.skykids.R;
import com.welravel.skykids.widget.viewholder.AbstractShowViewHolder;

import java.util.Locale;

public class SearchResultViewHolder extends AbstractShowViewHolder {

    @BindView(R.id.textview_channel_name)
    TextView channelNameTextView;

    private ShowSearch show;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ShowSearch search) {
        this.show = search;
        channelNameTextView.setText(show.getChannelName());

        // The result's uuid is inserted into a fixed image URL template.
        String imageUrl = String.format(Locale.getDefault(), "http://images.metadata.example/pd-image/%s/l", show.getUuid());

        bindShow(show.getName(), imageUrl);
        // Selection is reset on every bind; the adapter sets the real state right after bind.
        setSelected(false);
    }

    /**
     * Null until the first bind.
     */
    public ShowSearch getSearchResult() {
        return show;
    }

}
