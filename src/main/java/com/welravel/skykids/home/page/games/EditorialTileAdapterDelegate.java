/*
 * Claims every position whose item is a HeaderItem or whose value is a PageLink, inflates one
 * editorial tile layout for both, and binds each by the same test: a header shows only its text, a
 * link shows its name and loads its image. The holder caches its two views so binding does no
 * lookups.
 */
package com.welravel.skykids.home.page.games;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skykids.R;
import com.welravel.skykids.adapter.AdapterDelegate;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.home.page.games.items.HeaderItem;
import com.welravel.skykids.home.page.games.items.Item;
import com.welravel.skykids.home.page.games.items.PageLink;

import java.util.List;

/**
 * The first tile of a collection's rail: the collection's image (its fallback drawable when it has
 * none or it does not load), or just the collection's name for a header rail.
 */
class EditorialTileAdapterDelegate extends AdapterDelegate<List<Item>> {

    EditorialTileAdapterDelegate(int viewType) {
        super(viewType);
    }

    @Override
    public boolean isForViewType(List<Item> items, int position) {
        // The HeaderItem check comes first, so a header matches whatever its value is; any other
        // item matches only when its value is a PageLink.
        return items.get(position) instanceof HeaderItem || items.get(position).getValue() instanceof PageLink;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_editorial_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(List<Item> items, int position, RecyclerView.ViewHolder holder) {
        // The cast holds only for holders made by this delegate's onCreateViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        Item item = items.get(position);
        if (item instanceof HeaderItem) {
            // A header's value is used as its title, so the cast fails if it holds anything but a
            // String.
            viewHolder.titleTextView.setText((String) item.getValue());
            // Visibility is set in both branches because holders are reused: a header bound into a
            // holder that last showed a link would otherwise keep that link's image.
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            PageLink link = (PageLink) item.getValue();
            viewHolder.titleTextView.setText(link.getName());
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // The load targets the same recycled image view, so every link bind starts a new load
            // for it.
            ImageLoader.loadUrlWithError(holder.itemView.getContext(), link.getEndpoint(), Bitmap.Config.ARGB_8888,
                    viewHolder.imageView, link.getPageType());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview_editorial_tile);
            titleTextView = itemView.findViewById(R.id.textview_editorial_title);
        }
    }
}
