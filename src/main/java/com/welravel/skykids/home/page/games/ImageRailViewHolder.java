/*
 * Editorial rail holder that shows a fixed drawable as its rail image from construction.
 */
package com.welravel.skykids.home.page.games;

import android.view.ViewGroup;

import com.welravel.skykids.R;

public class ImageRailViewHolder extends EditorialRailViewHolder {

    ImageRailViewHolder(ViewGroup parent) {
        super(parent);
        imageRailImageView.setImageResource(R.drawable.play_editorial_rail_bg);
    }
}
