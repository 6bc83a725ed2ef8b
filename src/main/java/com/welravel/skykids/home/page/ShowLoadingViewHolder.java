/*
 * Placeholder tile for a show that is still loading. It inflates the loading layout into the
 * RecyclerView row, binds its image view and loads a fixed placeholder drawable into it.
 */
package com.welravel.skykids.home.page;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;

public class ShowLoadingViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imageview_placeholder)
    ImageView imageView;

    public ShowLoadingViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_loading, parent, false));

        ButterKnife.bind(this, itemView);

        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and has no alpha
        // channel, which halves the placeholder bitmap's memory.
        ImageLoader.loadResource(parent.getContext(), R.drawable.channel_show_placeholder, Bitmap.Config.RGB_565, imageView);
    }
}
