/*
 * Shows a placeholder row in a RecyclerView while an episode loads; the constructor inflates the
 * row, binds its image view and loads the placeholder drawable at once, so the holder needs no
 * later bind step.
 */
package com.welravel.skykids.widget.page;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;

public class EpisodeLoadingViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imageview_placeholder) ImageView imageView;

    public EpisodeLoadingViewHolder(ViewGroup parent) {
        // attachToRoot false gives the row its layout params from the parent while leaving
        // RecyclerView to add the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_loading, parent, false));
        ButterKnife.bind(this, itemView);

        // RGB_565 stores no alpha and uses two bytes per pixel.
        ImageLoader.loadResource(parent.getContext(), R.drawable.channel_episode_placeholder, Bitmap.Config.RGB_565, imageView);
    }
}
