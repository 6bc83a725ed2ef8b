/*
 * Channel page that lists a channel's shows in a grid backed by a ShowPageAdapter, passing channel
 * changes and refresh requests to its ChannelPagePresenter. The presenter calls back into the
 * loading, shows, empty and error methods, and show clicks come from the adapter's click stream.
 * This page never requests playback itself, so its player-event stream completes without emitting.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.support.v4.util.Pair;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.R;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.common.di.ScreenFactory;
import com.welravel.skykids.player.PlayerItem;

import rx.Observable;

import java.util.List;

public class ChannelPageView extends VideoPageView implements ChannelPagePresenter.ChannelView {

    public ChannelPageView(Context context) {
        super(context);
    }

    /**
     * Asks the screen factory for the presenter bound to this view; the setChannel and refresh
     * methods below cast the inherited presenter field to ChannelPagePresenter.
     */
    @Override
    protected ChannelPagePresenter createPresenter(ScreenFactory screenFactory) {
        return screenFactory.providePresenter(this);
    }

    @Override
    protected ShowPageAdapter getAdapter() {
        return new ShowPageAdapter(getContext());
    }

    /**
     * The presenter loads the shows for the new channel and reports back through showLoadingState,
     * showShows and showEmpty.
     */
    @Override
    public void setChannel(Channel channel) {
        ((ChannelPagePresenter) presenter).onChannelChanged(channel);
    }

    /**
     * A refresh on this page only clears the presenter's error state, via resetError.
     */
    @Override
    public void refresh() {
        ((ChannelPagePresenter) presenter).resetError();
    }

    /**
     * The loading state simply attaches the adapter to the page's recycler view.
     */
    @Override
    public void showLoadingState() {
        setAdapter(adapter);
    }

    @Override
    public void showShows(List<Show> shows) {
        ((ShowPageAdapter) adapter).setShows(shows);
        // A label-header scroll listener is added on every call, after the adapter has been
        // filled.
        pageRecyclerView.addOnScrollListener(getLabelHeaderOnScrollListener());
    }

    @Override
    public void showEmpty() {
        pageEmptyView.setMessage(R.string.channel_no_content_error);
        pageEmptyView.setIcon(R.drawable.channel_icon_no_content);
        pageEmptyView.setVisibility(VISIBLE);
    }

    /**
     * Shows are opened through getShowClicks, so no player events come from this page.
     */
    @Override
    public Observable<Pair<List<PlayerItem>, AnalyticsPage>> getPlayerEvents() {
        return Observable.empty();
    }

    @Override
    public Observable<Show> getShowClicks() {
        return ((ShowPageAdapter) adapter).getShowClicks();
    }

    @Override
    public void showLoadingIndicator() {
        showLoading();
    }

    /** Nothing has loaded on the page yet, so starting it loads the shows. */
    @Override
    public boolean isRefreshing() {
        return isEmpty();
    }

    /**
     * Hiding the error selects the first show in the grid again.
     */
    @Override
    public void hideError() {
        ((ShowPageAdapter) adapter).selectFirstShow();
    }
}
