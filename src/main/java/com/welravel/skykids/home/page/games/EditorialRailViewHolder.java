package com.welravel.skykids.home.page.games;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.welravel.skykids.R;

/**
 * A collection's rail: the rail background with the collection's image over it, scaled as the
 * background is.
 */
class EditorialRailViewHolder extends RailViewHolder {

    final ImageView imageRailImageView;

    EditorialRailViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_play_editorial_rail);
        imageRailImageView = itemView.findViewById(R.id.imageview_rail_image);
    }

    @Override
    int getBaseHeight() {
        return railBackgroundImageView.getDrawable().getIntrinsicHeight();
    }

    void applyMatrixScale() {
        imageRailImageView.setImageMatrix(getImageMatrix());
    }
}
