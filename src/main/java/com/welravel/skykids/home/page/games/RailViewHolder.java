/*
 * Base holder for one rail row whose size follows the screen width. The constructor inflates the
 * given layout and binds the views and carousel height. It then sets scale to the screen width
 * over the background drawable's intrinsic width and scales the background image through its
 * matrix. The subclass's getBaseHeight times scale becomes both the carousel's top margin and the
 * extra root height above the carousel.
 */
package com.welravel.skykids.home.page.games;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.carousel.CarouselView;

abstract class RailViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.carouselview) CarouselView carouselView;
    @BindView(R.id.imageview_rail_bg) ImageView railBackgroundImageView;
    @BindView(R.id.viewgroup_root) View rootView;
    @BindDimen(R.dimen.play_cell_height) int carouselHeight;

    private final float scale;
    private final Matrix imageMatrix;

    RailViewHolder(ViewGroup parent, int layoutResource) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false));
        ButterKnife.bind(this, itemView);
        // Scale must exist before the base height and matrix are derived. Example: a 1080 px
        // screen and a 540 px drawable give 2, so base 100 becomes 200, and with a 300 px carousel
        // the root is 500 px.
        scale = computeScale();
        int baseHeight = (int) (getBaseHeight() * scale);
        imageMatrix = railBackgroundImageView.getImageMatrix();
        applyMatrixScale();
        applyCarouselTopMargin(baseHeight);
        updateRootHeight(baseHeight);
    }

    private void applyMatrixScale() {
        imageMatrix.setScale(scale, scale);
        railBackgroundImageView.setImageMatrix(imageMatrix);
    }

    private void updateRootHeight(int bgHeight) {
        ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
        rootLayoutParams.height = carouselHeight + bgHeight;
    }

    private void applyCarouselTopMargin(int bgHeight) {
        // The carousel is an optional binding and is null in layouts without one.
        if (carouselView != null) {
            ((ViewGroup.MarginLayoutParams) carouselView.getLayoutParams()).topMargin = bgHeight;
        }
    }

    /**
     * Called from the constructor, before subclass field initializers have run.
     */
    abstract int getBaseHeight();

    // Ratio of the screen width to the rail background's intrinsic width.
    private float computeScale() {
        Drawable drawable = railBackgroundImageView.getDrawable();
        return (float) itemView.getResources().getDisplayMetrics().widthPixels / (float) drawable.getIntrinsicWidth();
    }

    float getScale() {
        return scale;
    }

    Matrix getImageMatrix() {
        return imageMatrix;
    }
}
