/*
 * Show tile in a channel grid. bind stores the show, passes its title and LARGE image URL to the
 * shared show-holder rendering, and sets a spoken description built from the title.
 */
package com.welravel.skykids.home.page;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.util.ImageType;
import com.welravel.skykids.R;
import com.welravel.skykids.widget.viewholder.AbstractShowViewHolder;

class ShowViewHolder extends AbstractShowViewHolder {
    @BindView(R.id.linear_layout_item_show)
    View itemShowView;
    /**
     * The show passed to the most recent bind call; it is null before the first bind and is read
     * back through getShow.
     */
    private Show show;

    ShowViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public Show getShow() {
        return show;
    }

    public void bind(Show item) {
        this.show = item;

        final String imageUrl = item.getImages().get(ImageType.LARGE);
        bindShow(item.getTitle(), imageUrl);

        // The accessibility string is formatted with the show title so that screen readers
        // announce which show the tile holds.
        itemShowView.setContentDescription(
                itemShowView.getResources().getString(R.string.channel_show_tile_accessibility, item.getTitle()));
    }
}
