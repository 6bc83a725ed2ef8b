/*
 * Builds the mix page's RecyclerView from mix buckets and a recently viewed list, and turns taps
 * on its cells into Rx streams. setMixBuckets and setRecentlyViewedItems copy their input into the
 * adapter's own lists and call refreshLayout, which rebuilds the cells: a spacer, then for each
 * non-empty bucket a label (shown or hidden) and one cell per character, episode, game or first
 * promo item, then a label and a recently viewed row. Each cell carries a view type (5 character,
 * 6 episode, 7 recently viewed, 8 promo, 9 game, with 3 bound as a label header) that chooses
 * which holder is created and bound. Click listeners on the holders push into PublishSubjects that
 * the presenter reads through the getters. A single selection survives rebuilds, and any selection
 * in the grid clears the recently viewed row's own selection.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Character;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.hero.PromoEpisode;
import com.welravel.service.dataservice.model.hero.PromoItem;
import com.welravel.skykids.R;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerItemUtils;
import com.welravel.skykids.player.ResumableEpisode;
import com.welravel.skykids.util.ScrollNotifier;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.LabelCellAdapter;
import com.welravel.skykids.widget.page.LabelHeaderViewHolder;
import com.welravel.skykids.widget.viewholder.AbstractEpisodeViewHolder;
import com.welravel.skykids.widget.viewholder.ContentPromoViewHolder;
import com.welravel.skykids.widget.viewholder.EpisodeViewHolder;
import com.welravel.skykids.widget.viewholder.GameViewHolder;
import com.welravel.skykids.widget.viewholder.RecentlyViewedViewHolder;

import rx.subjects.PublishSubject;
import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MixPageAdapter extends LabelCellAdapter {

    /**
     * Used here to read the recently viewed label text and also passed to the base adapter.
     */
    private final Context context;
    /**
     * Its height is given to promo holders on bind, and hideLoading unfreezes its layout.
     */
    private final RecyclerView recyclerView;
    /**
     * Bound holders that implement ScrollNotifier.ScrollListener are registered here, and
     * setMixBuckets clears every registration before each rebuild.
     */
    private final ScrollNotifier visibilityTracker;

    /**
     * Receives characters tapped in the grid as well as shows tapped in a promo cell; a
     * PublishSubject emits only to current subscribers, so taps made before the presenter
     * subscribes are lost.
     */
    private final PublishSubject<Show> showSubject = PublishSubject.create();
    /**
     * Emits the player list for a tapped grid episode, built from its bucket's episodes with
     * PlayerItemUtils.subListFromId.
     */
    private final PublishSubject<List<PlayerItem>> channelItemsSubject = PublishSubject.create();
    private final PublishSubject<PromoEpisode> promoEpisodeSubject = PublishSubject.create();
    private final PublishSubject<Game> gameSubject = PublishSubject.create();
    /**
     * Receives pairs from the recently viewed row's item listener; the presenter reads them
     * through getPlayedItemObservable.
     */
    private final PublishSubject<Pair<PlayerItem, Integer>> playedItemSubject = PublishSubject.create();

    /**
     * Buckets are kept in display order, and the bucket at index 0 never shows a title.
     */
    private final List<MixBucket> mixBuckets = new ArrayList<>();
    /**
     * The same list object goes into the type 7 cell and is passed to the holder on bind; it is
     * updated in place with clear and addAll.
     */
    private final List<ResumableEpisode> recentlyViewedItems = new ArrayList<>();
    /**
     * Set only when a type 7 holder is created and null before that, which is why every use checks
     * for null.
     */
    private RecentlyViewedViewHolder recentlyViewedHolder;
    /**
     * Read only at bind time, so a change shows once the affected cells bind again.
     */
    private boolean badgesEnabled;

    public MixPageAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
        this.visibilityTracker = new ScrollNotifier(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter is asked first and any holder it returns is used; only types 5 to 9 are
        // created below.
        RecyclerView.ViewHolder vh = super.onCreateViewHolder(parent, viewType);
        if (vh != null) {
            return vh;
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 5: {
                return createCharacterViewHolder(parent, inflater);
            }
            case 6: {
                return createEpisodeViewHolder(parent);
            }
            case 7: {
                return createRecentlyViewedViewHolder(parent);
            }
            case 8: {
                return createPromoViewHolder(parent);
            }
            case 9: {
                View view = inflater.inflate(R.layout.item_mix_game, parent, false);
                return new GameViewHolder(view);
            }
            default: {
                // A type that the base adapter does not create and that is not 5 to 9 fails at
                // once instead of binding a wrong holder.
                throw new IllegalStateException("Invalid view type encountered: " + viewType);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast below relies on the holder having been created for this same view type; types
        // not in this switch get no data binding here.
        int cellType = getItemViewType(position);
        switch (cellType) {
            case 5: {
                bindCharacterViewHolder((CharacterViewHolder) holder, position);
                break;
            }
            case 6: {
                bindEpisodeViewHolder((EpisodeViewHolder) holder, position);
                break;
            }
            case 7: {
                bindRecentlyViewedViewHolder((RecentlyViewedViewHolder) holder);
                break;
            }
            case 8: {
                bindPromoViewHolder((ContentPromoViewHolder) holder, position);
                break;
            }
            case 9: {
                bindGameViewHolder((GameViewHolder) holder, position);
                break;
            }
            case 3: {
                bindLabelHeader((LabelHeaderViewHolder) holder, position);
                break;
            }
        }

        // Registration happens on every bind, including a recycled holder bound again; the
        // notifier is cleared only in setMixBuckets.
        if (holder instanceof ScrollNotifier.ScrollListener) {
            visibilityTracker.addListener((ScrollNotifier.ScrollListener) holder);
        }
    }

    public Observable<Show> getShowSelections() {
        return showSubject;
    }

    public Observable<List<PlayerItem>> getChannelItemsObservable() {
        // Grid episode taps are merged with promo episode taps, each promo episode wrapped as a
        // one-item player list; each call builds a new merged Observable over the same subjects.
        return channelItemsSubject.mergeWith(getPromoEpisodeObservable()
                .map(episode -> PlayerItemUtils.toEpisodeItems(Collections.singletonList(episode))));
    }

    public Observable<PromoEpisode> getPromoEpisodeObservable() {
        return promoEpisodeSubject;
    }

    public Observable<Game> getGameObservable() {
        return gameSubject;
    }

    @Override
    protected RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        return new ShowLoadingViewHolder2(parent);
    }

    /**
     * The stored list is replaced only when the content differs, but scroll listeners are cleared
     * and the layout is rebuilt on every call, even with equal buckets.
     */
    public void setMixBuckets(List<MixBucket> buckets) {
        if (!mixBuckets.equals(buckets)) {
            mixBuckets.clear();
            mixBuckets.addAll(buckets);
        }
        visibilityTracker.clearListeners();
        refreshLayout();
    }

    void setRecentlyViewedItems(List<ResumableEpisode> items) {
        if (!recentlyViewedItems.equals(items)) {
            // Read before the clear, because going from an empty list to a non-empty one, or to an
            // empty one, adds or removes the row and needs a full rebuild; for example, [] to [a,
            // b] rebuilds, [a] to [b, c] updates the existing holder, and [a] to [] rebuilds.
            boolean addRecentlyViewed = recentlyViewedItems.isEmpty();

            recentlyViewedItems.clear();
            recentlyViewedItems.addAll(items);

            if (addRecentlyViewed || items.isEmpty()) {
                refreshLayout();
            } else if (recentlyViewedHolder != null) {
                // The recently viewed holder is created only when a type 7 cell is inflated; until
                // then the next bind picks up the new items.
                recentlyViewedHolder.setItems(items);
                // The row's selection moves to the first item only when something in it was
                // already selected.
                if (recentlyViewedHolder.getSelectedItem() != null) {
                    recentlyViewedHolder.moveSelectionToFirst();
                }
            }
        }
    }

    void refreshLayout() {
        // Read before clearCells wipes the state, so that the item can be selected again once the
        // rebuild is done.
        Object selected = getSingleItem();
        clearCells();
        // With no buckets no cells are added, not even the recently viewed row, because that row
        // is inserted inside populateMixItems.
        if (!mixBuckets.isEmpty()) {
            populateMixItems();
        }
        // This goes through the overridden toggleSelection, so restoring a selection also clears
        // the recently viewed row's selection.
        if (selected != null) {
            toggleSelection(selected);
        }
        // A full data change makes every visible holder bind again and register again with the
        // scroll notifier.
        notifyDataSetChanged();
    }

    private Object getSingleItem() {
        // Returns null when zero or several items are selected, so nothing is restored in those
        // cases.
        if (getSelectedItems().size() == 1) {
            return getSelectedItems().get(0);
        }
        return null;
    }

    private RecyclerView.ViewHolder createCharacterViewHolder(ViewGroup parent, LayoutInflater inflater) {
        CharacterViewHolder holder = new CharacterViewHolder(inflater.inflate(R.layout.item_character, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Clearing first means a tap always ends with this character selected, even if it was
            // selected already.
            clearSelection();
            Character character = holder.getCharacter();
            toggleSelection(character);
            // showSubject is typed Show, so Character must be a Show subtype; character taps share
            // this stream with promo shows.
            showSubject.onNext(character);
        });
        return holder;
    }

    private RecyclerView.ViewHolder createEpisodeViewHolder(ViewGroup parent) {
        final EpisodeViewHolder holder2 = new EpisodeViewHolder(parent, AbstractEpisodeViewHolder.EpisodeSource.MIX_SCREEN);
        holder2.itemView.setOnClickListener(v -> {
            Episode episode = holder2.getEpisode();
            // Unlike the character listener, no clearSelection comes before this toggle.
            toggleSelection(episode);

            // Throws if no episode with this asset id is in any current bucket; matching is by
            // asset id, not reference.
            MixBucket bucket = findBucketOf(episode);
            // Only the bucket's episodes are queued; characters, promos and games in the same
            // bucket are skipped.
            List<Episode> items = new ArrayList<>();
            for (ChannelItem channelItem : bucket.getChannelItems()) {
                if (channelItem instanceof Episode) {
                    items.add((Episode) channelItem);
                }
            }

            // Example: a bucket holding episodes A, B, C and a game, with B tapped, passes B's
            // asset id and the player items for [A, B, C].
            List<PlayerItem> playerItems = PlayerItemUtils.subListFromId(episode.getAssetId(),
                    PlayerItemUtils.toEpisodeItems(items));
            channelItemsSubject.onNext(playerItems);
        });
        return holder2;
    }

    private RecyclerView.ViewHolder createRecentlyViewedViewHolder(ViewGroup parent) {
        // The last created holder is kept so that setRecentlyViewedItems and toggleSelection can
        // reach it later.
        recentlyViewedHolder = new RecentlyViewedViewHolder(parent);
        recentlyViewedHolder.setOnItemSelectedListener(item -> {
            // The grid selection is cleared so that only the recently viewed row shows one, and
            // then the pair is passed on unchanged.
            clearSelection();
            playedItemSubject.onNext(item);
        });
        return recentlyViewedHolder;
    }

    private RecyclerView.ViewHolder createPromoViewHolder(ViewGroup parent) {
        ContentPromoViewHolder holder = new ContentPromoViewHolder(parent);
        holder.setOnPromoClickListener(item -> {
            // Items are routed by runtime type; an item that is none of these three emits nothing
            // but still clears both selections.
            if (item instanceof PromoEpisode) {
                promoEpisodeSubject.onNext((PromoEpisode) item);
            } else if (item instanceof Show) {
                showSubject.onNext((Show) item);
            } else if (item instanceof Game) {
                gameSubject.onNext((Game) item);
            }
            clearSelection();
            if (recentlyViewedHolder != null) {
                recentlyViewedHolder.clearSelection();
            }
        });
        return holder;
    }

    private void bindEpisodeViewHolder(EpisodeViewHolder holder, int position) {
        Episode item = (Episode) getCell(position).getData();

        // The download state comes only from the episode's isDownloadable flag.
        DownloadState2 downloadState = item.isDownloadable() ? DownloadState2.DOWNLOADABLE : DownloadState2.NOT_DOWNLOADABLE;
        // Selection is looked up on each bind, so highlights follow the adapter's selection after
        // notifyDataSetChanged.
        holder.updateState(isSelected(item), downloadState);
        holder.setShowAgeRating(badgesEnabled);
        holder.bindEpisode(item, downloadState);
    }

    private void bindLabelHeader(LabelHeaderViewHolder holder, int position) {
        String text = (String) getCell(position).getData();
        holder.bindLabel(text, getTagDrawable(position));
    }

    private void bindCharacterViewHolder(CharacterViewHolder holder, int position) {
        Character item = (Character) getCell(position).getData();
        holder.setSelected(isSelected(item));
        holder.setCharacter(item);
    }

    private void bindRecentlyViewedViewHolder(RecentlyViewedViewHolder holder) {
        // The age badge flag also controls whether items in the row can be selected.
        holder.setSelectionEnabled(badgesEnabled);
        holder.setItems(recentlyViewedItems);
    }

    private void bindPromoViewHolder(ContentPromoViewHolder holder, int position) {
        holder.bind((PromoItem) getCell(position).getData(), badgesEnabled);
        // getHeight is 0 if the RecyclerView has not been laid out yet.
        holder.setScrollPosition(recyclerView.getHeight());
    }

    private void bindGameViewHolder(GameViewHolder holder, int position) {
        Game game = (Game) getCell(position).getData();
        // The listener is set again on every bind so that a recycled holder emits the game it now
        // shows, not the one it first showed.
        holder.itemView.setOnClickListener(v -> gameSubject.onNext(game));
        holder.bind(game);
    }

    private void populateMixItems() {
        addSpacerCell();

        for (int i = 0; i < mixBuckets.size(); i++) {
            MixBucket bucket = mixBuckets.get(i);
            // Empty buckets add neither a label nor any cells.
            if (!bucket.getChannelItems().isEmpty()) {
                // Every non-empty bucket gets exactly one label; a hidden one is used for an empty
                // title, the first bucket, or a bucket that starts with a promo.
                if (!bucket.getTitle().isEmpty() && shouldShowBucketTitle(bucket)) {
                    addLabel(bucket.getTitle());
                } else {
                    addHiddenLabel();
                }
                for (ChannelItem channelItem : bucket.getChannelItems()) {
                    // Items of any type other than these four get no cell.
                    if (channelItem instanceof Character) {
                        addCell(new Cell(5, channelItem), R.dimen.character_cell_width);
                    } else if (channelItem instanceof PromoItem) {
                        addCell(new Cell(8, channelItem), R.dimen.full_screen_cell_width);
                        // Only the first promo of a bucket gets a cell, and the break also drops
                        // the items after it; for example, [Episode, Promo, Game] adds episode and
                        // promo cells but no game cell.
                        break;
                    } else if (channelItem instanceof Episode) {
                        addCell(new Cell(6, channelItem), R.dimen.show_and_episode_tile_width);
                    } else if (channelItem instanceof Game) {
                        addCell(new Cell(9, channelItem), R.dimen.show_and_episode_tile_width);
                    }
                }
            }
        }

        insertRecentlyViewedSection();
    }

    private boolean shouldShowBucketTitle(MixBucket bucket) {
        // Example: for buckets [A, B], A never shows a title and B does unless its first item is a
        // promo; indexOf uses equals, so the first equal bucket's index counts.
        return !bucket.getChannelItems().isEmpty()
                && mixBuckets.indexOf(bucket) > 0
                && !(bucket.getChannelItems().get(0) instanceof PromoItem);
    }

    private void insertRecentlyViewedSection() {
        if (!recentlyViewedItems.isEmpty()) {
            // The recently viewed row goes right after the first promo cell, or near the top if there is none.
            for (int i = 0; i < getCells().size(); i++) {
                // For example, a promo cell at index 2 puts the label at 3 and the row at 4.
                if (getCell(i).getViewType() == 8) {
                    addRecentlyViewedAt(i + 1);
                    return;
                }
            }
            // Without any promo cell, the label goes to position 1 and the row to position 2.
            addRecentlyViewedAt(1);
        }
    }

    void addRecentlyViewedAt(int position) {
        // Two cells are inserted, and refreshLabelPositions runs after both because each insert
        // shifts the cells below it.
        insertLabel(position, context.getString(R.string.just_watched_title));
        insertCell(position + 1, new Cell(7, recentlyViewedItems),
                R.dimen.full_screen_cell_width);

        refreshLabelPositions();
    }

    private MixBucket findBucketOf(Episode episode) {
        for (MixBucket bucket : mixBuckets) {
            for (ChannelItem channelItem : bucket.getChannelItems()) {
                // Matched by asset id, so an equal episode that is not the same object is found.
                if (channelItem instanceof Episode
                        && ((Episode) channelItem).getAssetId().equals(episode.getAssetId())) {
                    return bucket;
                }
            }
        }
        // Nothing in this class catches this, so it propagates out of the episode click listener
        // or onEpisodeIdChanged.
        throw new IllegalStateException("Episode " + episode.getAssetId() + " should be playing from a bucket");
    }

    void onEpisodeIdChanged(String episodeId) {
        List<Object> items = getSelectedItems();
        // Acts only when exactly one episode is selected, and searches the bucket that holds that
        // episode.
        if (items.size() == 1 && items.get(0) instanceof Episode) {
            Episode episode = (Episode) items.get(0);
            MixBucket bucket = findBucketOf(episode);
            selectEpisodeInBucket(episodeId, bucket);
        }
    }

    private void selectEpisodeInBucket(String episodeId, MixBucket bucket) {
        for (ChannelItem channelItem : bucket.getChannelItems()) {
            // If no episode in the bucket has this id, the selection is left unchanged.
            if (channelItem instanceof Episode && ((Episode) channelItem).getAssetId().equals(episodeId)) {
                toggleSelection(channelItem);
                return;
            }
        }
    }

    /** Selects the item that plays first on the mix page. */
    void setChannelItem(ChannelItem channelItem) {
        // Clearing first means the toggle always leaves this item selected.
        clearSelection();
        toggleSelection(channelItem);
    }

    /** Drops the loading placeholders and lets the list lay out again. */
    void hideLoading() {
        populate(false);
        recyclerView.setLayoutFrozen(false);
    }

    void setBadgesEnabled(boolean badgesEnabled) {
        // No rebind is triggered; the flag takes effect the next time a holder binds.
        this.badgesEnabled = badgesEnabled;
    }

    Observable<Pair<PlayerItem, Integer>> getPlayedItemObservable() {
        // asObservable hides the subject, so callers cannot push items into it.
        return playedItemSubject.asObservable();
    }

    @Override
    public void toggleSelection(Object item) {
        super.toggleSelection(item);
        // Covers every grid selection, including those made by setChannelItem, by refreshLayout
        // restoring a selection and by onEpisodeIdChanged.
        if (recentlyViewedHolder != null) {
            recentlyViewedHolder.clearSelection();
        }
    }

    @Override
    protected boolean isMultiSelect() {
        // Single-select mode, which getSingleItem and onEpisodeIdChanged depend on when they look
        // for exactly one selected item.
        return false;
    }

    @Override
    protected int getCellWidth() {
        // Returns a dimension resource id, not a pixel size.
        return R.dimen.character_cell_width;
    }
}
