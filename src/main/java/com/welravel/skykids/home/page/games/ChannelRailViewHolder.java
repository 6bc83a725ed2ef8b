package com.welravel.skykids.home.page.games;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.welravel.skykids.R;

/**
 * A channel's rail: the channel's logo over a background of the channel's colour.
 */
class ChannelRailViewHolder extends RailViewHolder {

    final ImageView channelLogoImageView;

    ChannelRailViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_play_channel_rail);
        channelLogoImageView = itemView.findViewById(R.id.imageview_channel_logo);
    }

    @Override
    int getBaseHeight() {
        return railBackgroundImageView.getDrawable().getIntrinsicHeight();
    }
}
