/*
 * Checks that RailsAdapter gives each kind of rail model its own view holder, and that an image
 * rail's inner tile list puts a cover tile before its games. The test builds four rails that share
 * one single-game list. It creates and binds a holder for every adapter position and records each
 * holder's class name. For the image rail it also opens the carousel's adapter, binds the first
 * tile and counts the tiles. The Transformations singleton is set up before any holder is bound.
 */
package com.welravel.skykids.home.page.games;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Game;
import com.welravel.skykids.R;
import com.welravel.skykids.common.error.GameError;
import com.welravel.skykids.common.image.Transformations;
import com.welravel.skykids.home.page.games.items.ErrorRailModel;
import com.welravel.skykids.home.page.games.items.GameItem;
import com.welravel.skykids.home.page.games.items.Item;
import com.welravel.skykids.home.page.games.items.ItemGroup;
import com.welravel.skykids.home.page.games.model.ChannelRail;
import com.welravel.skykids.home.page.games.model.EditorialRail;
import com.welravel.skykids.home.page.games.model.TopEditorialRail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tablet games page's rails: each rail that PlayRepository builds gets its own holder, and a
 * collection's rail shows its cover tile before its games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RailsAdapterTest {

    /**
     * The Robolectric application doubles as the context for the adapter, the parent layout and
     * resource lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachRailGetsItsHolderAndACollectionsCoverComesFirst() {
        // As SkyKidsApplication does at start.
        Transformations.INSTANCE.init(app.getResources());
        // Only the game's presence matters: each rail's tile count below is one game plus any
        // cover tile.
        Game game = new Game("g1", "Jigsaw Bears", "Busy Bears", "Tiny Tots Games", "Tiny Tots", Collections.emptyList(),
                Collections.singletonList("gb"), "Puzzles", "", "", "index.html", "", "d1", true, null, true);
        List<Item<?>> games = Collections.singletonList(new GameItem(game));
        // Positions follow this list's order, shifted by one, because the adapter puts an extra
        // holder in front (see the final assertion). The channel rail's logo URL points at the
        // local server that Backends.start() returns.
        List<ItemGroup> rails = Arrays.asList(
                new TopEditorialRail("Puzzles", null, R.drawable.play_tile_empty_1, games, false),
                new EditorialRail("Games", null, R.drawable.play_tile_empty_1, games, true),
                new ChannelRail("Kids Mix", new BroadcastChannel.Builder().setName("Kids Mix").setLogoUrl(stubserver.Backends.start().baseUrl() + "/files/images/puzzles.png").setColor(0xFF13B7FF).build(), games),
                new ErrorRailModel(GameError.GENERIC_GAME_ERROR.toErrorModel()));
        // setRails must run before getItemCount is read, or the loop below would see no rails.
        RailsAdapter adapter = new RailsAdapter(app, null, 100, 200);
        adapter.setRails(rails);
        // A bare FrameLayout is enough as the parent for inflating holders; nothing is attached to
        // a window.
        FrameLayout parent = new FrameLayout(app);

        List<String> holders = new ArrayList<>();
        // onCreateViewHolder and onBindViewHolder are called directly, as RecyclerView would, so
        // no layout pass is needed.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            // getSimpleName returns an empty string for an anonymous class, which is how the
            // leading and trailing entries appear in the expected text.
            holders.add(holder.getClass().getSimpleName());
            if (holder instanceof ImageRailViewHolder) {
                // ImageRailViewHolder is reached through its RailViewHolder type, which holds the
                // carouselView whose adapter supplies the rail's tiles.
                RecyclerView.Adapter<?> tiles = ((RailViewHolder) holder).carouselView.getAdapter();
                // Tile position 0 is the cover. Its view type is asked of the tile adapter so that
                // the right tile layout is inflated.
                RecyclerView.ViewHolder cover = tiles.onCreateViewHolder(parent, tiles.getItemViewType(0));
                ((TileRailAdapter) tiles).onBindViewHolder(cover, 0);
                // The cover tile carries the rail's title, "Puzzles", taken from the
                // TopEditorialRail.
                assertEquals("Puzzles", ((TextView) cover.itemView.findViewById(R.id.textview_editorial_title)).getText().toString());
                // Two tiles are expected: the cover plus the single game in the shared list.
                assertEquals(2, tiles.getItemCount());
            }
        }
        // Six entries are expected for four rails: an anonymous holder first, the four rail
        // holders in list order, and another anonymous holder last.
        assertEquals("[, ImageRailViewHolder, EditorialRailViewHolder, ChannelRailViewHolder, ErrorRailViewHolder, ]",
                holders.toString());
    }
}
