/*
 * Hosts a horizontal nested list of recently viewed episodes inside one outer row and keeps a
 * single selection in it. The outer holder owns the items list and the selected id; the inner
 * adapter reads both, and setItems replaces the list through a diff so only changed rows rebind.
 * Selection is stored as an item id rather than a position, so it follows an item across reorders;
 * a click sets it, refreshes the affected rows and reports the item with its index to the
 * listener.
 */
package com.welravel.skykids.widget.viewholder;

import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.player.PlayerItem;

import java.util.ArrayList;
import java.util.List;

public class RecentlyViewedViewHolder extends RecyclerView.ViewHolder {

    private class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {

        // Moves an existing selection onto the first item.
        private void moveSelectionToFirst() {
            // Nothing happens when no item is selected or the list is empty; if the stored id
            // matches no item, clearSelection refreshes nothing and the id is simply replaced.
            if (null == selectedItemId) {
                return;
            }

            if (items.isEmpty()) {
                return;
            }

            final PlayerItem item = items.get(0);

            // The row that was selected is refreshed by clearSelection, the first item here.
            clearSelection();
            selectedItemId = item.getId();
            notifyItemChanged(0);
        }

        @Override
        public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final EpisodeViewHolder holder = new EpisodeViewHolder(parent, AbstractEpisodeViewHolder.EpisodeSource.RECENTLY_VIEWED);
            holder.itemView.setOnClickListener(v ->
                    Debouncer.debounce(v, view -> {
                        // The item is read at click time because a recycled holder may show a
                        // different item than when it was created.
                        final PlayerItem item = holder.getPlayerItem();

                        // Switching selection clears the old row, marks this one at once and plays
                        // the bounce; clicking the selected item again skips this but still
                        // refreshes the row and notifies the listener.
                        if (!item.getId().equals(selectedItemId)) {
                            clearSelection();

                            holder.updateState(true, DownloadState2.NOT_DOWNLOADABLE);

                            final Animation animation =
                                    AnimationUtils.loadAnimation(v.getContext(), R.anim.tile_selection_bounce);
                            v.startAnimation(animation);
                        }

                        selectedItemId = item.getId();
                        notifyItemChanged(items.indexOf(item));

                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(new Pair<>(item, items.indexOf(item)));
                        }
                    })
            );

            holder.hideBorder();

            return holder;
        }

        @Override
        public void onBindViewHolder(EpisodeViewHolder holder, int position) {
            final PlayerItem item = items.get(position);

            // Every row is bound as NOT_DOWNLOADABLE, and the age badge follows selectionEnabled
            // rather than the row's own selection.
            final boolean isSelected = item.getId().equals(selectedItemId);

            holder.updateState(isSelected, DownloadState2.NOT_DOWNLOADABLE);
            holder.setShowAgeRating(selectionEnabled);
            holder.bindPlayerItem(item, DownloadState2.NOT_DOWNLOADABLE);
        }

        @Override
        public int getItemCount() {
            return RecentlyViewedViewHolder.this.items.size();
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(Pair<PlayerItem, Integer> selected);
    }

    @BindView(R.id.recyclerview_recentlyviewed) RecyclerView recyclerView;

    private final EpisodeAdapter adapter = new EpisodeAdapter();
    /**
     * Shared with the inner adapter, which reads this list and selectedItemId directly.
     */
    private final List<PlayerItem> items = new ArrayList<>();

    private ItemSelectedListener itemSelectedListener;
    private boolean selectionEnabled;
    private String selectedItemId;

    public RecentlyViewedViewHolder(ViewGroup container) {
        super(LayoutInflater.from(container.getContext()).inflate(R.layout.item_recently_viewed, container, false));
        ButterKnife.bind(this, this.itemView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setAdapter(adapter);
        // Change animations are turned off so a selection refresh redraws the row in place without
        // the change animation.
        final RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The negative margins let the list span the container's full width, while the matching
        // padding keeps the first and last tiles aligned with the container's content.
        final int paddingLeft = container.getPaddingLeft();
        final int paddingRight = container.getPaddingRight();
        ((ViewGroup.MarginLayoutParams) this.recyclerView.getLayoutParams()).leftMargin = -paddingLeft;
        ((ViewGroup.MarginLayoutParams) this.recyclerView.getLayoutParams()).rightMargin = -paddingRight;
        this.recyclerView.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    public void setItems(final List<? extends PlayerItem> items) {
        // Equal lists skip the diff. The diff runs before the field is replaced because its
        // callback reads the old list from this.items and the new one from the parameter. Items
        // match by id and count as unchanged while sortOrder is equal; for example old [A, B, C]
        // against new [A, C] dispatches one removal at position 1.
        if (!this.items.equals(items)) {
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return RecentlyViewedViewHolder.this.items.size();
                }

                @Override
                public int getNewListSize() {
                    return items.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return RecentlyViewedViewHolder.this.items.get(oldItemPosition).getId().equals(items.get(newItemPosition).getId());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return RecentlyViewedViewHolder.this.items.get(oldItemPosition).getSortOrder() == items.get(newItemPosition)
                            .getSortOrder();
                }
            });

            RecentlyViewedViewHolder.this.items.clear();
            RecentlyViewedViewHolder.this.items.addAll(items);

            diff.dispatchUpdatesTo(adapter);
        }
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Linear scan by id; returns null when nothing matches, including a null id, so
     * getSelectedItem is null when nothing is selected or the selected item has left the list.
     */
    private PlayerItem findItemById(final String id) {
        for (final PlayerItem item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public PlayerItem getSelectedItem() {
        return findItemById(selectedItemId);
    }

    public void clearSelection() {
        final PlayerItem selectedItem = getSelectedItem();
        // Only a selected id still present in the list is cleared and refreshed; an id whose item
        // has gone stays stored.
        if (null != selectedItem) {
            selectedItemId = null;
            adapter.notifyItemChanged(items.indexOf(selectedItem));
        }
    }

    public void moveSelectionToFirst() {
        adapter.moveSelectionToFirst();
    }
}
