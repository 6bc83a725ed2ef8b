/*
 * Base view for video channel pages, generic over the cell adapter and presenter types. It sets up
 * an auto-fit grid, a sticky label header above it, a player background behind it, and error and
 * empty views that overlay the list. While the view is attached, the recycler view's expansion
 * stream moves the header and the player background as the list grows. Retry clicks on the error
 * view are pushed into a subject that is exposed as the refresh observable, which is how the
 * channel presenters learn to reload.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.R;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.util.GridAutoFitLayoutManager;
import com.welravel.skykids.widget.page.CellAdapter;
import com.welravel.skykids.widget.page.LabelCellAdapter;
import com.welravel.skykids.widget.page.LabelHeaderView;
import com.welravel.skykids.widget.page.PageEmptyView;
import com.welravel.skykids.widget.page.PageErrorView;
import com.welravel.skykids.widget.page.StickyHeaderScrollListener;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

abstract public class VideoPageView<A extends LabelCellAdapter, P extends BasePresenter> extends AbstractPageView<A, P> implements ChannelBasePresenter.ChannelView {

    @BindView(R.id.viewgroup_label_header)
    ViewGroup labelHeaderViewGroup;
    @BindView(R.id.view_label_header)
    LabelHeaderView labelHeaderView;
    @BindView(R.id.viewgroup_player_background)
    ViewGroup playerBackgroundViewGroup;
    @BindView(R.id.view_player_background)
    View playerBackgroundView;
    @BindView(R.id.header_shadow)
    View headerShadowView;
    @BindView(R.id.errorview_feed)
    protected PageErrorView pageErrorView;
    @BindView(R.id.feedemptyview)
    protected PageEmptyView pageEmptyView;

    /**
     * Carries retry clicks to whatever subscribes through getRefreshObservable. A PublishSubject
     * replays nothing, so clicks made before anyone subscribes are lost.
     */
    private final PublishSubject<Void> refreshSubject = PublishSubject.create();
    /**
     * Starts as an empty subscription so onDetached can always unsubscribe, even if onAttached
     * never ran.
     */
    private Subscription expansionSubscription = Subscriptions.empty();

    /**
     * Created in setupViews. Subclasses add it to the recycler view through
     * getLabelHeaderOnScrollListener, and setAdapter removes it.
     */
    private StickyHeaderScrollListener labelHeaderListener;

    public VideoPageView(Context context) {
        super(context);

        setupViews();
    }

    private void setupViews() {
        // The layout manager must be set first, because the sticky-header listener is built from
        // it and casts it to GridAutoFitLayoutManager.
        pageRecyclerView.setLayoutManager(
                new GridAutoFitLayoutManager(pageRecyclerView, R.dimen.show_and_episode_tile_width, R.dimen.character_cell_width));
        labelHeaderListener = new StickyHeaderScrollListener((GridAutoFitLayoutManager) pageRecyclerView.getLayoutManager(), labelHeaderView, adapter, headerShadowView);
        pageErrorView.retryClicks().subscribe((Observer) refreshSubject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_video_page;
    }

    @Override
    public void showContent() {
        // Nothing to do
    }

    @Override
    public void onAttached() {
        super.onAttached();
        expansionSubscription = pageRecyclerView.getExpansionObservable().subscribe(heightPx -> {
            // For example, with a view height of 1000px, a minimum content height of 300px and an
            // expansion height of 400px, padding is 100. The player background then moves up 100px
            // and the label header sits 600px from the top.
            int padding = heightPx - getMinContentHeight();
            playerBackgroundViewGroup.setTranslationY(-padding);
            labelHeaderViewGroup.setTranslationY(getHeight() - heightPx);
        });
    }

    @Override
    public void onDetached() {
        super.onDetached();
        expansionSubscription.unsubscribe();
    }

    @Override
    public void setPaddings(int peekHeight, int minHeight, int playerHeight) {
        super.setPaddings(peekHeight, minHeight, playerHeight);
        // The background view and its container both take the player height. The header is placed
        // peekHeight above the bottom of this view until expansion events move it.
        playerBackgroundView.getLayoutParams().height = playerHeight;
        playerBackgroundViewGroup.getLayoutParams().height = playerHeight;
        labelHeaderViewGroup.setTranslationY(getHeight() - peekHeight);
        // Needed because changing layout param fields directly does not re-measure the views.
        requestLayout();
    }

    @Override
    protected void setAdapter(CellAdapter adapter) {
        super.setAdapter(adapter);
        ((GridAutoFitLayoutManager) pageRecyclerView.getLayoutManager()).setDimensionSpans(adapter.getCellWidths());
        pageRecyclerView.removeOnScrollListener(labelHeaderListener);
    }

    @Override
    public void clearItems() {
        // Nothing to do
    }

    @Override
    public void setPlayerBackgroundColour(int colour) {
        playerBackgroundView.setBackgroundColor(colour);
    }

    protected StickyHeaderScrollListener getLabelHeaderOnScrollListener() {
        return labelHeaderListener;
    }

    @Override
    public Observable<Void> getRefreshObservable() {
        return refreshSubject;
    }

    @Override
    public void show(ErrorModel errorModel) {
        pageErrorView.setErrorModel(errorModel);
        pageErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setLoading(boolean loading) {
        // Every change of loading state first hides the error and empty views, so a stale error
        // cannot stay over new content or the loading indicator.
        hideStatusViews();
        super.setLoading(loading);
    }

    protected void hideStatusViews() {
        pageErrorView.setVisibility(View.GONE);
        pageEmptyView.setVisibility(View.GONE);
    }
}
