/*
 * Base holder for a show tile with an image and a title. It picks one of eight selector
 * backgrounds by adapter position and routes clicks on the image through Debouncer. Views are
 * bound in the constructor, and subclasses then call bindShow with a title and an image URL.
 */
package com.welravel.skykids.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;

public abstract class AbstractShowViewHolder extends RecyclerView.ViewHolder {
    private static final int[] selectorBackgrounds = new int[]{R.drawable.show_background_selector_1,
            R.drawable.show_background_selector_2, R.drawable.show_background_selector_3,
            R.drawable.show_background_selector_4, R.drawable.show_background_selector_5,
            R.drawable.show_background_selector_6, R.drawable.show_background_selector_7,
            R.drawable.show_background_selector_8};
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.imageview_show)
    ImageView showImageView;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.textview_show_title)
    TextView showTitleView;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.viewgroup_show_tile)
    ViewGroup glassSelection;
    @SuppressWarnings("WeakerAccess")
    @BindDimen(R.dimen.show_cell_width)
    int cellWidth;
    @SuppressWarnings("WeakerAccess")
    @BindDimen(R.dimen.show_cell_height)
    int cellHeight;

    protected AbstractShowViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    protected void bindShow(String showTitle, String imageUrl) {
        applyBackground();
        ImageLoader.loadShowTile(imageUrl, cellWidth, cellHeight, showImageView);
        showTitleView.setText(showTitle);
    }

    private void applyBackground() {
        // The background is set only while none is present, so a recycled holder keeps the
        // background chosen for the first position it was bound at.
        if (glassSelection.getBackground() == null) {
            glassSelection.setBackgroundResource(pickSelectorBackground(getAdapterPosition()));
        }
    }

    public void setSelected(boolean isSelected) {
        itemView.setSelected(isSelected);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // Each click on the image calls Debouncer.debounce with the view and the listener's
        // onClick.
        showImageView.setOnClickListener(view -> Debouncer.debounce(view, clickListener::onClick));
    }

    private static int pickSelectorBackground(int position) {
        // A negative position, such as the -1 that getAdapterPosition returns when there is no
        // position, maps to 0. Position 10 gives 10 % 8 = 2, the third selector.
        return selectorBackgrounds[(position > 0 ? position : 0) % selectorBackgrounds.length];
    }
}
