/*
 * Drives a channel page that lists shows. When a channel is set, it clears pending loads and shows
 * the loading state; for a BroadcastChannel it then fetches shows from the repository and hands
 * the view a list, an empty state or an error. The current channel is kept in a field so that
 * lifecycle start and refresh events can reload it. All loads live in one CompositeSubscription,
 * which is cleared on stop and on each channel change. Errors are turned into a display model by
 * the ErrorResolver, and only refresh-triggered failures are reported to the analytics object.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.common.catalog.ShowRepository;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.util.Analytics;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class ChannelPagePresenter extends ChannelBasePresenter {
    private final ChannelView view;
    private final ShowRepository showRepository;
    private final ErrorResolver errorMapper;
    /**
     * Holds every in-flight show load. clear() cancels them but leaves the composite usable, so
     * later loads can still be added.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final Analytics sounds;

    /**
     * Null until onChannelChanged runs; lifecycle start and refresh events do nothing while it is
     * null.
     */
    private Channel channel;

    public ChannelPagePresenter(ChannelView view, ShowRepository showRepository, ErrorResolver errorMapper, Analytics sounds) {
        super(view);
        this.view = view;
        this.showRepository = showRepository;
        this.errorMapper = errorMapper;
        this.sounds = sounds;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // Refresh requests, such as retry clicks from the view, reload the current channel with
        // error tracking on. The subscription is handed to the base class's stop-time cleanup.
        unsubscribeOnStop(view.getRefreshObservable()
                .subscribe(v -> {
                    if (channel != null) {
                        if (channel instanceof BroadcastChannel) {
                            loadBroadcastShows((BroadcastChannel) channel, true);
                        } else {
                            showError(new IllegalArgumentException("Wrong Channel Type: " + channel.getClass().getSimpleName()), false);
                        }
                    }
                }));

        if (channel != null) {
            if (channel instanceof BroadcastChannel) {
                // On start, a reload happens only if the view is still showing its refreshing
                // state, and that reload does not track errors.
                if (view.isRefreshing()) {
                    loadBroadcastShows((BroadcastChannel) channel, false);
                }
            } else {
                showError(new IllegalArgumentException("Wrong Channel Type: " + channel.getClass().getSimpleName()), false);
            }
        }
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        // Cancels pending loads so their callbacks do not reach a stopped view.
        subscriptions.clear();
    }

    @Override
    public void onChannelChanged(Channel channel) {
        super.onChannelChanged(channel);
        this.channel = channel;

        // Cleared before loading so that a slow response for the previous channel cannot overwrite
        // the new channel's content.
        subscriptions.clear();
        view.hideLoading();
        loadChannel(channel);
    }

    private void loadChannel(Channel channel) {
        view.showLoadingState();

        if (channel instanceof BroadcastChannel) {
            loadBroadcastShows((BroadcastChannel) channel, false);
        }
    }

    /**
     * trackErrors is true only for loads started by a refresh event. An empty result shows the
     * empty state rather than an empty grid.
     */
    private void loadBroadcastShows(BroadcastChannel channel, boolean trackErrors) {
        view.showLoadingIndicator();
        subscriptions.add(showRepository.getShowsForChannel(channel).subscribe(
                shows -> {
                    view.hideLoading();

                    if (shows.isEmpty()) {
                        view.showEmpty();
                    } else {
                        view.showShows(shows);
                    }
                },
                e -> showError(e, trackErrors)
        ));
    }

    private void showError(Throwable error, boolean trackErrors) {
        view.hideLoading();

        if (trackErrors) {
            sounds.trackError();
        }

        view.show(errorMapper.resolve(error));
    }

    void resetError() {
        view.hideError();
    }

    /**
     * Everything the presenter needs from its view: loading, list, empty and error states, plus
     * the refresh trigger and whether a refresh is already on screen.
     */
    public interface ChannelView extends ErrorPresenter, ChannelBasePresenter.ChannelView {
        void hideError();

        void showLoadingState();

        void showLoadingIndicator();

        void showShows(List<Show> shows);

        void hideLoading();

        void showEmpty();

        Observable<Void> getRefreshObservable();

        boolean isRefreshing();
    }
}
