/*
 * A FrameLayout that serves as the presenter's view. It inflates its layout, binds child views
 * with ButterKnife, installs a ShowEpisodeListAdapter on a grid layout, and gets its presenter
 * from the application's screen manager, except in edit mode. The host must call setPeekABooView
 * before start, because starting makes the presenter set the avatar and channel color through it.
 * start and stop must be paired. start also subscribes to the recycler's expansion values, which
 * move and show or hide the sticky label header. updateScroll sets the expansion range, the header
 * threshold and the spacer height together.
 */
package com.welravel.skykids.shows.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Series;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.util.GridAutoFitLayoutManager;
import com.welravel.skykids.widget.animator.TileSelectionAnimator;
import com.welravel.skykids.widget.page.LabelHeaderView;
import com.welravel.skykids.widget.page.PageEmptyView;
import com.welravel.skykids.widget.page.PageErrorView;
import com.welravel.skykids.widget.page.PageRecyclerView;
import com.welravel.skykids.widget.page.PageSection;
import com.welravel.skykids.widget.page.PeekABooView;
import com.welravel.skykids.widget.page.StickyHeaderScrollListener;
import com.welravel.skykids.widget.viewholder.EpisodeViewHolder;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

import java.util.List;

public class SeriesListView extends FrameLayout implements SeriesListPresenter.SeriesListPresenterView {
    private final BaseEpisodeListAdapter<EpisodeViewHolder> adapter;
    /**
     * share() lets the presenter's subscription and any others use one upstream subscription to
     * the retry button.
     */
    private final Observable<Void> retryObservable;

    private SeriesListPresenter presenter;
    /**
     * Starts empty so that unsubscribing in stop is harmless even if start never ran.
     */
    private Subscription expansionSubscription = Subscriptions.empty();
    private PeekABooView peekABooView;
    /**
     * Set by updateScroll. While it is 0, the header is hidden only for a negative bottom.
     */
    private int headerThreshold;

    @BindView(R.id.viewgroup_label_header) ViewGroup labelHeaderViewGroup;
    @BindView(R.id.view_label_header) LabelHeaderView labelHeaderView;
    @BindView(R.id.errorview_feed) PageErrorView pageErrorView;
    @BindView(R.id.feedemptyview) PageEmptyView pageEmptyView;
    @BindView(R.id.recyclerview_show) PageRecyclerView expandingRecyclerView;
    @BindView(R.id.header_shadow) View headerShadowView;

    public SeriesListView(final Context context) {
        this(context, null);
    }

    public SeriesListView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeriesListView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_show_list, this, true);
        // Must run before pageErrorView is used just below.
        ButterKnife.bind(this);

        adapter = new ShowEpisodeListAdapter(context);
        retryObservable = pageErrorView.retryClicks().share();

        setupRecyclerView();

        // In edit mode presenter stays null, so start and stop must not be called there.
        if (!isInEditMode()) {
            SkyKidsApplication app = SkyKidsApplication.from(getContext());
            presenter = app.getScreenManager().createPresenter(this);
        }
    }

    private void setupRecyclerView() {
        GridAutoFitLayoutManager layoutManager = new GridAutoFitLayoutManager(expandingRecyclerView, R.dimen.show_and_episode_tile_width);
        expandingRecyclerView.setLayoutManager(layoutManager);
        expandingRecyclerView.setItemAnimator(new TileSelectionAnimator());
        expandingRecyclerView.setAdapter(adapter);
        // Spans come from the adapter's cell widths after the adapter is attached.
        layoutManager.setDimensionSpans(adapter.getCellWidths());
    }

    @Override
    public void setEpisodesLoading(final boolean progress) {
        hideStatusViews();
        // Layout is frozen while loading, which suspends layout and scrolling until loading ends.
        adapter.populate(progress);
        expandingRecyclerView.setLayoutFrozen(progress);
    }

    @Override
    public void showSeries(final List<Series> seriesList) {
        hideStatusViews();
        adapter.setSeries(seriesList);
        // The listener tracks the adapter's labels to drive the sticky header and its shadow.
        StickyHeaderScrollListener scrollListener = new StickyHeaderScrollListener(
                (GridAutoFitLayoutManager) expandingRecyclerView.getLayoutManager(),
                labelHeaderView,
                adapter,
                headerShadowView
        );
        expandingRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void showEmptyState() {
        // Does not hide the error view. The presenter calls setEpisodesLoading(false) first, and
        // that hides both status views.
        pageEmptyView.setVisibility(VISIBLE);
        pageEmptyView.setMessage(R.string.show_series_no_content_error);
        pageEmptyView.setIcon(R.drawable.channel_icon_no_content);
    }

    @Override
    public void selectEpisode(final String uri) {
        adapter.selectEpisode(uri);
    }

    @Override
    public void setChannelColor(final int channelColor) {
        // Needs peekABooView, which only setPeekABooView sets.
        peekABooView.setColor(channelColor);
    }

    @Override
    public void setAvatar(final Avatar avatar) {
        peekABooView.setAvatar(AvatarResources.getPullupBitmap(getContext(), avatar));
    }

    @Override
    public void setAgeBadgesEnabled(final boolean ageBadgesEnabled) {
        adapter.setAgeBadgesEnabled(ageBadgesEnabled);
    }

    @Override
    public void show(final ErrorModel errorModel) {
        pageErrorView.setErrorModel(errorModel);
        pageErrorView.setVisibility(VISIBLE);
    }

    private void hideStatusViews() {
        pageErrorView.setVisibility(GONE);
        pageEmptyView.setVisibility(GONE);
    }

    @Override
    public Observable<Void> getRetryClicks() {
        return retryObservable;
    }

    @Override
    public Observable<Episode> getEpisodeSelections() {
        return adapter.getEpisodeSelections();
    }

    public void start() {
        presenter.onLifecycleStart();
        // Each expansion value is the bottom edge used to place the label header.
        expansionSubscription = expandingRecyclerView.getExpansionObservable()
                .subscribe(integer -> updateLabelHeader(integer));
    }

    public void stop() {
        presenter.onLifecycleStop();
        // Unsubscribed here and replaced on the next start.
        expansionSubscription.unsubscribe();
    }

    public void updateScroll(final int minExpansion, final int maxExpansion) {
        headerThreshold = maxExpansion;
        expandingRecyclerView.setExpansionRange(minExpansion, maxExpansion);
        // With min 100 and max 400 the spacer is 300. If max is below min, the spacer is 0.
        adapter.setSpacerHeight(Math.max(0, maxExpansion - minExpansion));
    }

    @Override
    public Observable<PageSection> getExpansionEvents() {
        return expandingRecyclerView.getStateObservable();
    }

    private void updateLabelHeader(final int expandingBottom) {
        // With a view height of 1000 and a bottom of 700, the header moves down by 300. It is
        // visible once the bottom reaches headerThreshold.
        int translation = getHeight() - expandingBottom;
        labelHeaderViewGroup.setTranslationY(translation);
        labelHeaderViewGroup.setVisibility(expandingBottom < headerThreshold ? INVISIBLE : VISIBLE);
    }

    public void setPeekABooView(final PeekABooView peekABooView) {
        this.peekABooView = peekABooView;
        // The same view also receives the recycler's overscroll changes.
        expandingRecyclerView.setOnOverscrollChangedListener(peekABooView);
    }

    public void setOverScrollHeight(final int translationY) {
        // Negated, so a positive height moves the list up.
        expandingRecyclerView.setTranslationY(-translationY);
    }
}
