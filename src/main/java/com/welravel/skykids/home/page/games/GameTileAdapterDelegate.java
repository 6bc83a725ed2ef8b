/*
 * Draws game tiles inside a list of mixed items. isForViewType claims the positions whose item
 * holds a Game, and onCreateViewHolder inflates the tile layout into a holder whose fields are
 * bound in its constructor. onBindViewHolder then fills the thumbnail, title and partner line from
 * that Game. Binding also tags the tile with its Game, which GamesPageView.onCentreViewClicked
 * reads back, and sets a spoken description built from the tile's position among the games and
 * their total.
 */
package com.welravel.skykids.home.page.games;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Game;
import com.welravel.skykids.R;
import com.welravel.skykids.adapter.AdapterDelegate;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.home.page.games.items.ChannelPageItem;
import com.welravel.skykids.home.page.games.items.GameItem;
import com.welravel.skykids.home.page.games.items.Item;
import com.welravel.skykids.home.page.games.items.PageLinkItem;

import java.util.List;

class GameTileAdapterDelegate extends AdapterDelegate<List<Item>> {

    GameTileAdapterDelegate(int viewType) {
        super(viewType);
    }

    @Override
    public boolean isForViewType(List<Item> items, int position) {
        Object object = items.get(position).getValue();
        return object instanceof Game;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_play_game_tile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<Item> items, int position, RecyclerView.ViewHolder holder) {
        // Both casts rely on isForViewType having matched this position and on the holder coming
        // from onCreateViewHolder; any other item or holder throws ClassCastException.
        ViewHolder viewHolder = (ViewHolder) holder;
        Game game = (Game) items.get(position).getValue();

        ImageLoader.loadPlayTile(game.getThumbnailUrl(), viewHolder.gameTileWidth, viewHolder.gameTileHeight, viewHolder.imageView);
        viewHolder.gameTitleTextView.setText(game.getGameTitle());
        // The partner line falls back in order: show name, then TV content provider, then the
        // default content title when both are null or empty.
        if (!StringExtensionsKt.isNullOrEmpty(game.getShowName())) {
            viewHolder.gamePartnerTextView.setText(game.getShowName());
        } else if (!StringExtensionsKt.isNullOrEmpty(game.getTvContentProvider())) {
            viewHolder.gamePartnerTextView.setText(game.getTvContentProvider());
        } else {
            viewHolder.gamePartnerTextView.setText(holder.itemView.getResources().getString(R.string.games_default_content_title));
        }

        holder.itemView.setTag(game);

        Pair<Integer, Integer> counts = getPositionCounts(items, position);
        // The full cell text is wrapped in the general button template, so the tile is announced
        // as a button naming title, position and game count.
        String cellAccessibleText = holder.itemView.getResources().getString(R.string.games_cell_accessibility_full,
                game.getGameTitle(), counts.first, counts.second);
        String text = holder.itemView.getResources().getString(R.string.general_button_accessibility, cellAccessibleText);
        holder.itemView.setContentDescription(text);
    }

    // Accessible position of the tile and the number of games; the position is one-based
    // unless a channel or page link item comes before it.
    private Pair<Integer, Integer> getPositionCounts(List<Item> items, int position) {
        // Ends as the index of the last channel or page link item in the whole list, or -1 when
        // there is none; where it falls relative to position decides the offset.
        int adjustedPosition = -1;
        int maxPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof GameItem) {
                maxPosition++;
            } else if (item instanceof ChannelPageItem || item instanceof PageLinkItem) {
                adjustedPosition = i;
            }
        }
        // Example: items [page link, game, game, game] with position 2 give adjustedPosition 0 and
        // return (2, 3). With no link item, position 1 returns (2, 3) instead. A link item after
        // position leaves the +1 in place.
        if (position > adjustedPosition && adjustedPosition > -1) {
            return Pair.create(position, maxPosition);
        }
        return Pair.create(position + 1, maxPosition);
    }

    /**
     * Holder for one tile; the three views and the two pixel sizes are only filled once
     * ButterKnife.bind runs at the end of the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview_play_tile) ImageView imageView;
        @BindView(R.id.textview_game_title) TextView gameTitleTextView;
        @BindView(R.id.textview_game_partner) TextView gamePartnerTextView;
        @BindDimen(R.dimen.play_max_tile_height) int gameTileHeight;
        @BindDimen(R.dimen.play_max_tile_width) int gameTileWidth;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
