/*
 * Holds the bound child views, tile dimensions and age badge formats of a play next panel,
 * together with the PlayerItem it shows, exposed through a public getter and a package-level
 * setter.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;

import com.welravel.skykids.R;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.widget.page.TileView;

public class PlayNextEpisodeView extends FrameLayout {

    @BindView(R.id.tileview)
    TileView tileView;

    @BindView(R.id.imageview_glass)
    ImageView glassView;

    @BindView(R.id.imageview_decoration)
    ImageView decorationView;

    @BindView(R.id.textswitcher_episode_first_row)
    TextSwitcher firstRowTextSwitcher;

    @BindView(R.id.textview_episode_second_row)
    TextView secondRowTextView;

    @BindDimen(R.dimen.show_and_episode_tile_width)
    int tileWidth;

    @BindDimen(R.dimen.show_tile_height)
    int tileHeight;

    @BindDimen(R.dimen.play_next_show_title_width)
    int playNextShowTitleWidth;

    @BindString(R.string.episode_age_rating_badge_format_string)
    String ageBadgeFormat;

    @BindString(R.string.episode_age_rating_badge_format_string_with_suffix)
    String ageBadgeWithSuffixFormat;

    private PlayerItem videoItem;

    public PlayerItem getVideoItem() {
        return videoItem;
    }

    /**
     * Package-private, so only classes in this package can replace the shown item.
     */
    void setVideoItem(PlayerItem videoItem) {
        this.videoItem = videoItem;
    }

    public PlayNextEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes a null context to FrameLayout.
     */
    protected PlayNextEpisodeView() {
        super(null);
    }
}
