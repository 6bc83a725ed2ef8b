/*
 * Defines what a home page offers its host: content height bounds, scroll and overscroll control,
 * expansion state, padding, the channel it shows, attach, detach and reset hooks, and Rx streams
 * for scroll offsets, expansion changes, refresh requests, show clicks and playback requests. The
 * host drives the page through these calls and subscribes to its streams to react.
 */
package com.welravel.skykids.home.page;

import android.support.v4.util.Pair;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.widget.page.DragListener;

import rx.Observable;

import java.util.List;

public interface ChannelPageContract {

    int getMaxContentHeight();

    int getMinContentHeight();

    boolean isHeaderVisible();

    void setOnOverscrollChangedListener(DragListener listener);

    void setScrollable(boolean enabled);

    boolean isExpanded();

    void setChannel(Channel channel);

    void onEmptyStateShown();

    void setPaddings(int paddingLeft, int paddingRight, int bottomPadding);

    Observable<Integer> getScrollChanges();

    void setOverScrollHeight(int overScrollHeightPx);

    void showContent();

    void onAttached();

    void clearItems();

    Observable<Void> getRefreshObservable();

    void refresh();

    void setBackgroundViewAccessibilityEnabled(boolean enable);

    boolean isScrolledToTop();

    void onDetached();

    Observable<Show> getShowClicks();

    /**
     * Each emission pairs the items to play with the analytics page the playback was started from.
     */
    Observable<Pair<List<PlayerItem>, AnalyticsPage>> getPlayerEvents();

    // Also asked of every page by its host and by the pages themselves.
    boolean isCollapsed();

    Observable<Integer> expansionObservable();

    Observable<Show> getShowObservable();

    void reset();

    /** True while the page's content is not being scrolled. */
    boolean isScrollIdle();
}
