/*
 * Base for the home screen's channel pages. It inflates the subclass layout, binds the
 * PageRecyclerView, creates the subclass presenter and adapter, and forwards ChannelPageContract
 * calls to the recycler. Attachment starts the presenter and detachment stops it. Streams a page
 * does not offer default to empty, and refresh and onEmptyStateShown do nothing unless a subclass
 * overrides them.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.common.di.ScreenFactory;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.widget.animator.TileSelectionAnimator;
import com.welravel.skykids.widget.page.CellAdapter;
import com.welravel.skykids.widget.page.DragListener;
import com.welravel.skykids.widget.page.LabelCellAdapter;
import com.welravel.skykids.widget.page.PageRecyclerView;

import rx.Observable;

import java.util.List;

public abstract class AbstractPageView<A extends LabelCellAdapter, P extends BasePresenter> extends FrameLayout implements ErrorPresenter, ChannelPageContract {

    /**
     * Created once in the constructor from the application's screen factory, with subclasses
     * supplying it through createPresenter.
     */
    protected final P presenter;
    @BindView(R.id.channelview)
    protected PageRecyclerView pageRecyclerView;
    private int minContentHeight;
    private int maxContentHeight;
    /**
     * Obtained from getAdapter in the constructor but not attached to the recycler there;
     * subclasses attach it through setAdapter.
     */
    protected A adapter;

    public AbstractPageView(Context context) {
        this(context, null);
    }

    public AbstractPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and binding must come first, because pageRecyclerView stays null until
        // ButterKnife.bind runs and the last constructor line uses it.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
        // createPresenter and getAdapter run inside the base constructor, before subclass field
        // initialisers, so implementations must not rely on their own fields.
        presenter = createPresenter(SkyKidsApplication.from(context).getScreenManager());
        adapter = getAdapter();
        pageRecyclerView.setItemAnimator(new TileSelectionAnimator());
    }

    protected abstract P createPresenter(ScreenFactory screenManager);

    @Override
    public void onAttached() {
        presenter.onLifecycleStart();
    }

    @Override
    public void onDetached() {
        presenter.onLifecycleStop();
    }

    public boolean isEmpty() {
        // Reports empty when the adapter has zero items, whether or not the adapter has been
        // attached to the recycler yet.
        return adapter.getItemCount() == 0;
    }

    public void showLoading() {
        setLoading(true);
    }

    public void hideLoading() {
        setLoading(false);
    }

    @Override
    public void setPaddings(int minHeight, int maxHeight, int overscroll) {
        minContentHeight = minHeight;
        maxContentHeight = maxHeight;
        // The spacer fills the gap between the two heights, clamped at zero. For example, min 200
        // and max 600 give a 400 spacer, while min 600 and max 200 give 0.
        adapter.setSpacerHeight(Math.max(0, maxContentHeight - minContentHeight));
        pageRecyclerView.setExpansionRange(minHeight, maxHeight);
        requestLayout();
    }

    @Override
    public void setOnOverscrollChangedListener(DragListener listener) {
        pageRecyclerView.setOnOverscrollChangedListener(listener);
    }

    @Override
    public void setBackgroundViewAccessibilityEnabled(boolean accessible) {
        // When not accessible, the page and all its descendants are hidden from accessibility
        // services.
        setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    @Override
    public void setOverScrollHeight(int maxOverScrollAmount) {
        // Moves the list up by the overscroll amount; for example, 120 shifts it 120 pixels above
        // its laid-out position.
        pageRecyclerView.setTranslationY(-maxOverScrollAmount);
    }

    @Override
    public Observable<Integer> expansionObservable() {
        return pageRecyclerView.getExpansionObservable();
    }

    protected abstract int getLayoutId();

    protected abstract A getAdapter();

    protected void setAdapter(CellAdapter adapter) {
        pageRecyclerView.setAdapter(adapter);
    }

    protected void setLoading(boolean loading) {
        // Does nothing until an adapter is set on the recycler; otherwise it repopulates for the
        // loading state and freezes layout and scrolling while loading.
        if (pageRecyclerView.getAdapter() != null) {
            ((CellAdapter) pageRecyclerView.getAdapter()).populate(loading);
            pageRecyclerView.setLayoutFrozen(loading);
        }
    }


    @Override
    public boolean isExpanded() {
        // Reported as expanded whenever the recycler can scroll its content.
        return pageRecyclerView.canScrollContent();
    }

    @Override
    public boolean isHeaderVisible() {
        return pageRecyclerView.isFullyExpanded();
    }

    @Override
    public boolean isCollapsed() {
        return pageRecyclerView.isCollapsed();
    }

    @Override
    public int getMinContentHeight() {
        return minContentHeight;
    }

    @Override
    public int getMaxContentHeight() {
        return maxContentHeight;
    }

    /**
     * These setters change only the stored heights, leaving the spacer and the expansion range as
     * they were, unlike setPaddings.
     */
    protected void setMinContentHeight(int minContentHeight) {
        this.minContentHeight = minContentHeight;
    }

    protected void setMaxContentHeight(int maxContentHeight) {
        this.maxContentHeight = maxContentHeight;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        pageRecyclerView.setExpanded(scrollable, true);
    }

    @Override
    public void reset() {
        pageRecyclerView.reset();
    }

    @Override
    public void refresh() {
        // Does not refresh by default
    }

    @Override
    public Observable<Show> getShowObservable() {
        return Observable.empty();
    }

    @Override
    public Observable<Pair<List<PlayerItem>, AnalyticsPage>> getPlayerEvents() {
        return Observable.empty();
    }

    // Defaults for the pages that do not offer these.

    @Override
    public Observable<Show> getShowClicks() {
        // Show clicks default to getShowObservable, which stays empty unless a subclass overrides
        // it.
        return getShowObservable();
    }

    @Override
    public Observable<Void> getRefreshObservable() {
        return Observable.empty();
    }

    @Override
    public Observable<Integer> getScrollChanges() {
        // Scroll changes reuse the expansion stream, so both report the same values.
        return expansionObservable();
    }

    @Override
    public boolean isScrolledToTop() {
        // At the top means the recycler cannot scroll further upward, which is direction -1.
        return !pageRecyclerView.canScrollVertically(-1);
    }

    @Override
    public void onEmptyStateShown() {
    }

    @Override
    public boolean isScrollIdle() {
        // Idle means the recycler is neither being dragged nor settling.
        return pageRecyclerView.getScrollState() == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE;
    }
}
