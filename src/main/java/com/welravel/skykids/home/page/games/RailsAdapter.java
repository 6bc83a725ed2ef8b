/*
 * Adapter for the page's vertical list of rails: setRails turns each ItemGroup into a cell whose
 * view type is looked up from its class, placed between a spacer cell and a nested recycler cell.
 * onCreateViewHolder lets LabelCellAdapter build holders first and handles only the types for
 * which it returns null. Rail holders get a carousel wired with its own TileRailAdapter, the
 * fish-eye measures and transformer, and the shared listener. Binding fills a rail's carousel with
 * its items padded by loading tiles, and error rails forward their retry clicks into one subject
 * read through retryObservable.
 */
package com.welravel.skykids.home.page.games;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.home.page.games.items.BroadcastGroup;
import com.welravel.skykids.home.page.games.items.EmptyGroup;
import com.welravel.skykids.home.page.games.items.ErrorRailModel;
import com.welravel.skykids.home.page.games.items.Item;
import com.welravel.skykids.home.page.games.items.ItemGroup;
import com.welravel.skykids.home.page.games.items.NavigationGroup;
import com.welravel.skykids.home.page.games.items.NullItem;
import com.welravel.skykids.home.page.games.items.SimpleNavigationGroup;
import com.welravel.skykids.home.page.games.model.ChannelRail;
import com.welravel.skykids.home.page.games.model.EditorialRail;
import com.welravel.skykids.home.page.games.model.TopEditorialRail;
import com.welravel.skykids.widget.carousel.CarouselView;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.LabelCellAdapter;

import rx.Observable;
import rx.Observer;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RailsAdapter extends LabelCellAdapter {

    /**
     * Keyed by exact runtime class, so a subclass of a listed group does not match its parent's
     * entry. Types: 5 image rail, 7 editorial rail, 6 channel rail, 8 empty rail, 9 error rail, as
     * onCreateViewHolder builds them.
     */
    private static final Map<Class<? extends ItemGroup>, Integer> viewTypeByRailClass = new HashMap<Class<?
            extends ItemGroup>, Integer>() {{
        put(SimpleNavigationGroup.class, 5);
        put(NavigationGroup.class, 7);
        put(BroadcastGroup.class, 6);
        put(EmptyGroup.class, 8);
        put(ErrorRailModel.class, 9);
        // The games rails of PlayRepository are these groups under the names it builds them by.
        put(TopEditorialRail.class, 5);
        put(EditorialRail.class, 7);
        put(ChannelRail.class, 6);
    }};

    private final PublishSubject<Void> retrySubject = PublishSubject.create();
    /**
     * Pixel value written directly by RailsAdapter_ViewBinding, so the field is package-visible
     * rather than private.
     */
    @BindDimen(R.dimen.play_carousel_circle_height_diff)
    int carouselCircleHeightDiff;
    private final CarouselView.CarouselListener carouselListener;
    private final int minimumItemWidth;
    private final int centreItemWidth;

    RailsAdapter(final Context context,
                 final CarouselView.CarouselListener carouselListener,
                 final int minimumItemWidth,
                 final int centreItemWidth) {
        super(context);
        // Fills carouselCircleHeightDiff, which configureCarousel scales for each holder.
        new RailsAdapter_ViewBinding(this, context);
        this.carouselListener = carouselListener;
        this.minimumItemWidth = minimumItemWidth;
        this.centreItemWidth = centreItemWidth;
    }

    @Override
    protected boolean isMultiSelect() {
        return false;
    }

    @Override
    protected int getCellWidth() {
        return R.dimen.full_screen_cell_width;
    }

    @Override
    protected RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        // Loading cells use the default editorial holder with a carousel that cannot scroll.
        final DefaultEditorialRailViewHolder viewHolder = new DefaultEditorialRailViewHolder(parent);
        configureCarousel(viewHolder, false);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder means LabelCellAdapter handles this type; only the rail types below
        // fall through, and any other type throws.
        final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }

        switch (viewType) {
            case 7:
                final EditorialRailViewHolder editorialRailViewHolder = new EditorialRailViewHolder(parent);
                configureCarousel(editorialRailViewHolder, true);
                return editorialRailViewHolder;
            case 5:
                final ImageRailViewHolder imageRailViewHolder = new ImageRailViewHolder(parent);
                configureCarousel(imageRailViewHolder, true);
                return imageRailViewHolder;
            case 6:
                final ChannelRailViewHolder channelRailViewHolder = new ChannelRailViewHolder(parent);
                configureCarousel(channelRailViewHolder, true);
                return channelRailViewHolder;
            case 8:
                return new EmptyRailViewHolder(parent);
            case 9:
                return new ErrorRailViewHolder(parent);
            default:
                throw new IllegalStateException("Invalid view type encountered: " + viewType);
        }
    }

    /**
     * Holders without a carousel are left untouched. Each rail gets its own TileRailAdapter, and
     * bindRailItems casts the carousel adapter back to it, so every bound rail holder must have
     * passed through here. The transformer's height difference is scaled by the holder's scale.
     */
    private void configureCarousel(RailViewHolder viewHolder, boolean isScrollable) {
        final CarouselView carouselView = viewHolder.carouselView;

        if (carouselView != null) {
            carouselView.setFocusable(false);
            carouselView.setCarouselListener(carouselListener);
            carouselView.setCentreItemWidth(centreItemWidth);
            carouselView.setMinimumItemWidth(minimumItemWidth);
            carouselView.setInitialPosition(0);

            carouselView.setAdapter(new TileRailAdapter());
            carouselView.setMeasuresProvider(new FishEyeMeasuresProvider(carouselView));
            carouselView.setTransformer(new FishEyeTransformer(carouselView, (int) (carouselCircleHeightDiff * viewHolder.getScale())));
            carouselView.setCarouselEnabled(isScrollable);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types without a case here are not bound by this method.
        switch (getItemViewType(position)) {
            case 7:
                bindRailItems((RailViewHolder) holder, position);
                if (holder instanceof EditorialRailViewHolder) {
                    ((EditorialRailViewHolder) holder).applyMatrixScale();
                }
                break;
            case 2:
            case 5:
                bindRailItems((RailViewHolder) holder, position);
                if (holder instanceof ImageRailViewHolder) {
                    ((ImageRailViewHolder) holder).applyMatrixScale();
                }
                break;
            case 9:
                // Error cells carry an ErrorRailModel as their data.
                bindErrorRail((ErrorRailViewHolder) holder, (ErrorRailModel) getCell(position).getData());
                break;
            case 8:
                bindEmptyRail((EmptyRailViewHolder) holder);
                break;
            case 6:
                bindChannelRail((ChannelRailViewHolder) holder, position);
                break;
        }
    }

    private void bindChannelRail(ChannelRailViewHolder holder, int position) {
        final BroadcastGroup broadcastGroup = (BroadcastGroup) getCell(position).getData();
        final Channel channel = broadcastGroup.getChannel();

        // Loads the channel logo in ARGB_8888 with a placeholder drawable passed along, then sets
        // the rail background from the channel's colour.
        ImageLoader.loadUrlWithError(
                holder.itemView.getContext(),
                channel.getLogoUrl(),
                Bitmap.Config.ARGB_8888,
                holder.channelLogoImageView,
                R.drawable.channel_picker_glass_container_placeholder);

        ImageLoader.loadChannelRail(broadcastGroup.getChannel().getBackgroundColor(), holder.railBackgroundImageView);
        bindRailItems(holder, position);
        final Resources resources = holder.itemView.getResources();
        // The logo's accessibility label nests the group name in the collection string, then in
        // the heading string.
        holder.channelLogoImageView.setContentDescription(resources.getString(R.string.general_heading_accessibility, resources.getString(R.string.games_collection_title_accessibility, broadcastGroup.getName())));
    }

    private void bindEmptyRail(EmptyRailViewHolder viewHolder) {
        viewHolder.pageEmptyView.setMessage(R.string.games_no_content_error);
        viewHolder.pageEmptyView.setIcon(R.drawable.channel_icon_no_content);
        viewHolder.pageEmptyView.setVisibility(View.VISIBLE);
    }

    private void bindErrorRail(ErrorRailViewHolder viewHolder, ErrorRailModel errorRailModel) {
        viewHolder.pageErrorView.setErrorModel(errorRailModel.getErrorModel());
        viewHolder.pageErrorView.setVisibility(View.VISIBLE);
        // Each bind forwards this error view's retry clicks into retrySubject.
        viewHolder.pageErrorView.retryClicks().subscribe((Observer) retrySubject);
    }

    /**
     * Copies the group's items so padding never changes the group's own list, and a cell with no
     * data shows only loading tiles. Tiles are padded with NullItem up to what the carousel can
     * show: 2 items and 5 slots add 3 loading tiles, while more items than slots add none.
     */
    private void bindRailItems(RailViewHolder viewHolder, int position) {
        final ItemGroup railData = (ItemGroup) getCell(position).getData();
        final int loadedTileCount = railData != null ? railData.getItems().size() : 0;
        final List<Item> items = railData != null ?
                new ArrayList<>(railData.getItems()) :
                new ArrayList<Item>();
        final int fillableTileCount = countItemsToFill(viewHolder);
        for (int i = loadedTileCount; i < fillableTileCount; i++) {
            items.add(new NullItem());
        }
        ((TileRailAdapter) viewHolder.carouselView.getAdapter()).setTiles(items);
    }

    private int countItemsToFill(RailViewHolder viewHolder) {
        // s is the left edge of a centred tile: a 1000 px carousel with a 200 px centre tile gives
        // 400. Starting from the offset the measures provider gives for that slot, each further
        // leftOffsetFor step is counted until the offset reaches the measured width.
        int s = viewHolder.carouselView.getMeasuredWidth() / 2 - centreItemWidth / 2;
        int e = viewHolder.carouselView.getMeasuresProvider().centreOffsetFor(null, s);
        int count = 0;
        while (e < viewHolder.carouselView.getMeasuredWidth()) {
            e = viewHolder.carouselView.getMeasuresProvider().leftOffsetFor(null, e);
            count += 1;
        }
        return count;
    }

    /**
     * Rebuilds every cell and refreshes the whole list, with the spacer first and the nested
     * recycler cell last around the rails in their given order.
     */
    void setRails(List<ItemGroup> rails) {
        clearCells();
        addSpacerCell();

        for (ItemGroup rail : rails) {
            addCell(new Cell(viewTypeByRailClass.get(rail.getClass()), rail), R.dimen.full_screen_cell_width);
        }

        addNestedRecyclerCell();

        notifyDataSetChanged();
    }

    Observable<Void> retryObservable() {
        return retrySubject;
    }
}
