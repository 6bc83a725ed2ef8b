/*
 * An infinite pager of channel pages that picks a page view class by channel type, binds each page
 * to its channel and turns pager callbacks into Rx streams. channelSubject holds the selected
 * channel, and the expansion, refresh and player streams follow the current page by switching on
 * each new channel. isScrollingEnabled gates attachment: notifyPagesVisible attaches all pages and
 * lets later shown pages attach, while notifyPagesHidden detaches them. Values from swapPageView
 * are kept so pages added afterwards receive them too.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.home.page.games.GamesPageView;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.widget.InfiniteViewPager;
import com.welravel.skykids.widget.page.DragListener;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.List;

public class ChannelScrollView extends InfiniteViewPager<ChannelPageContract, Channel> {

    /**
     * Replays the latest selected channel, so subscribers to collectPages that arrive late still
     * get the current channel.
     */
    private final rx.subjects.BehaviorSubject<Channel> channelSubject = rx.subjects.BehaviorSubject.create();
    /**
     * Delivers scroll events only to subscribers present at the time and replays none.
     */
    private final PublishSubject<PageScrollEvent> pageSubject = PublishSubject.create();
    /**
     * True between notifyPagesVisible and notifyPagesHidden, and decides whether onViewShown
     * attaches a page.
     */
    private boolean isScrollingEnabled;
    private boolean scrollLocked;

    public static class PageScrollEvent {

        private final Channel fromChannel;
        private final Channel toChannel;
        private final int fromPosition;
        private final int toPosition;
        private final float offset;

        /*package*/PageScrollEvent(Channel fromChannel, Channel toChannel, int fromPosition, int toPosition, float offset) {
            this.fromChannel = fromChannel;
            this.toChannel = toChannel;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
            this.offset = offset;
        }

        public Channel getFromChannel() {
            return fromChannel;
        }

        public Channel getToChannel() {
            return toChannel;
        }

        public float getOffset() {
            return offset;
        }

        public float getProgress() {
            // Turns the signed offset into progress from 0 to 1; for example, offset 0.3 gives 0.3
            // and offset -0.3 gives 0.7.
            return offset >= 0 ? offset : 1 + offset;
        }

        public int getFromPosition() {
            return fromPosition;
        }

        public int getToPosition() {
            return toPosition;
        }
    }

    private ChannelPageContract currentView;
    private int overscrollFrom;
    private int overscrollMin;
    private int overscrollMax;
    private DragListener overscrollListener;
    private final boolean accessibilityEnabled;

    public ChannelScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Accessibility is checked only once, here; if it is on, hasMultiplePages stays false and
        // swiping is off for this view's lifetime.
        accessibilityEnabled = ((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
    }

    public ChannelScrollView(Context context) {
        this(context, null);
    }

    public ChannelScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getPageType(int position) {
        // The type codes must match createView: downloads 0, mix 1, games 3 and any other channel
        // 2.
        Channel channel = getData().get(position);
        if (channel instanceof DownloadsChannel) {
            return 0;
        } else if (channel instanceof MixChannel) {
            return 1;
        } else if (channel instanceof GamesChannel) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    protected View createView(int type) {
        switch (type) {
            case 0: {
                return new SavedEpisodesPageView(getContext());
            }
            case 1: {
                return new MixPageView(getContext());
            }
            case 2: {
                return new ChannelPageView(getContext());
            }
            case 3: {
                return new GamesPageView(getContext());
            }
            default: {
                // Only codes returned by getPageType are expected here; any other value throws.
                throw new IllegalArgumentException("Invalid View Type: " + type);
            }
        }
    }

    @Override
    protected void bindView(ChannelPageContract view, Channel data) {
        view.setChannel(data);
    }

    @Override
    protected void onPageScrolled(int position, int otherPosition, float offset) {
        // Both channels are looked up by position, so the event carries the data on each side of
        // the swipe together with the raw offset.
        pageSubject.onNext(new PageScrollEvent(getDataAt(position), getDataAt(otherPosition), position, otherPosition, offset));
    }

    @Override
    protected void onPageSelected(Channel data) {
        // A previously selected page that is no longer current is refreshed and then emptied
        // before the new channel is published.
        if (currentView != null && currentView != getCurrentView()) {
            currentView.refresh();
            currentView.clearItems();
        }
        // The channel is emitted before currentView moves on, and collectPages drops a repeat of
        // an equal channel.
        channelSubject.onNext(data);
        // Downloads pages get a null overscroll listener, and every other page gets the shared
        // one.
        getCurrentView().setOnOverscrollChangedListener(data instanceof DownloadsChannel ? null : overscrollListener);
        currentView = getCurrentView();
        currentView.showContent();
    }

    @Override
    protected boolean hasMultiplePages() {
        // Swiping is allowed only when the base pager has several pages, the current page is
        // collapsed, accessibility is off and the scroll is not locked.
        return super.hasMultiplePages() && getCurrentView().isCollapsed() && !accessibilityEnabled && !scrollLocked;
    }

    /** Keeps the user from swiping to another page until unlockScroll. */
    public void lockScroll() {
        scrollLocked = true;
    }

    public void unlockScroll() {
        scrollLocked = false;
    }

    /**
     * Linear search by name that returns the first matching index, or -1 when no channel has that
     * name.
     */
    public int indexOfChannel(String channelName) {
        for (int j = 0; j < getData().size(); j++) {
            if (getData().get(j).getName().equals(channelName)) {
                return j;
            }
        }
        return -1;
    }

    public Observable<PageScrollEvent> settle() {
        // Emits one PageScrollEvent for each onPageScrolled call.
        return pageSubject;
    }

    public Observable<Channel> collectPages() {
        // distinctUntilChanged stops re-selection of an equal channel from restarting the
        // switchMap streams below.
        return channelSubject.distinctUntilChanged();
    }

    public Observable<Show> positionPages() {
        // Bound to the page that is current at call time, so unlike the switchMap streams it does
        // not follow later page changes.
        return getCurrentView().getShowClicks();
    }

    public Observable<Integer> expansionObservable() {
        // switchMap drops the old page's stream on each new channel and subscribes to the stream
        // of the page that is now current.
        return collectPages().switchMap(channel -> getCurrentView().expansionObservable());
    }

    public Observable<Void> clickObservable() {
        return collectPages().switchMap(channel -> getCurrentView().getRefreshObservable());
    }

    public Observable<Pair<List<PlayerItem>, AnalyticsPage>> contentObservable() {
        return collectPages().switchMap(channel -> getCurrentView().getPlayerEvents());
    }

    /**
     * Stores the values and applies them to the existing pages, and onPageViewAdded passes the
     * same values to pages created later.
     */
    public void swapPageView(int from, int min, int max) {
        overscrollFrom = from;
        overscrollMin = min;
        overscrollMax = max;
        for (View v : getViews()) {
            ((ChannelPageContract) v).setPaddings(from, min, max);
        }
    }

    @Override
    protected void onPageViewAdded(View view) {
        ((ChannelPageContract) view).setPaddings(overscrollFrom, overscrollMin, overscrollMax);
    }

    @Override
    protected void onViewShown(View view) {
        // Before notifyPagesVisible, a page being shown is not attached, so its presenter does not
        // start.
        if (isScrollingEnabled) {
            ((ChannelPageContract) view).onAttached();
        }
    }

    /**
     * Hidden pages are always detached, whatever the value of isScrollingEnabled.
     */
    @Override
    protected void onViewHidden(View view) {
        ((ChannelPageContract) view).onDetached();
    }

    public void notifyPagesVisible() {
        for (View v : getViews()) {
            ((ChannelPageContract) v).onAttached();
        }
        // The flag is set after the loop, so from here on onViewShown attaches each newly shown
        // page.
        isScrollingEnabled = true;
    }

    public void notifyPagesHidden() {
        for (View v : getViews()) {
            ((ChannelPageContract) v).onDetached();
        }
        isScrollingEnabled = false;
    }

    public void setOnOverscrollChangedListener(DragListener listener) {
        overscrollListener = listener;
    }

    /*package*/void setSpringSystem(com.facebook.rebound.BaseSpringSystem springSystem) {
        // Replaces the pager's animatorFactory with the given spring system.
        this.animatorFactory = springSystem;
    }
}
