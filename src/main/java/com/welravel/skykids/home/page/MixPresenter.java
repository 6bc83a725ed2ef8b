/*
 * Drives the mix page: it loads mix buckets and recently viewed episodes from repositories,
 * formats their titles, and passes them to MixView on the main scheduler. onChannelChanged stores
 * the channel, unsubscribes running loads and starts both loads again; onLifecycleStart wires the
 * view and HomeState streams and reloads if a channel is already set. Once buckets arrive, the
 * items of the first bucket are fetched on the io scheduler through the content loader and shown
 * one by one. Taps on promo games, promo episodes and promo shows are reported to the analytics
 * tracker, and played recently viewed items are written to HomeState.
 */
package com.welravel.skykids.home.page;

import android.support.v4.util.Pair;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.hero.PromoEpisode;
import com.welravel.service.dataservice.model.hero.PromoGame;
import com.welravel.service.dataservice.model.hero.PromoShow;
import com.welravel.skykids.analytics.AnalyticsEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.catalog.BucketContentLoader;
import com.welravel.skykids.common.catalog.MixRepository;
import com.welravel.skykids.common.catalog.RecentlyViewedRepository;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.home.HomeState;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerItemUtils;
import com.welravel.skykids.player.ResumableEpisode;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.TitleFormatter;

import rx.Observable;
import rx.Scheduler;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class MixPresenter extends ChannelBasePresenter {

    private final MixView view;
    private final HomeState homeState;
    private final BucketContentLoader contentLoader;
    private final MixRepository mixRepository;
    private final RecentlyViewedRepository recentlyViewedRepository;
    private final ConfigRepository appSettings;
    private final ErrorResolver errorHandler;
    /**
     * Results are observed on mainScheduler, while bucket item fetches subscribe on ioScheduler.
     */
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    /**
     * Its only use is onRefreshFailed, called when a reload triggered from the view's refresh
     * stream fails.
     */
    private final Analytics sounds;
    private final TitleFormatter titleFormatter;
    private final AnalyticsTracker analyticsTracker;

    /**
     * Holds the load subscriptions; clear unsubscribes them all on stop and on every channel
     * change.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Null until the first onChannelChanged; the player filter and the reload in onLifecycleStart
     * both read it.
     */
    private Channel channel;

    public MixPresenter(MixView view,
                        HomeState homeState,
                        BucketContentLoader contentLoader,
                        MixRepository mixRepository,
                        RecentlyViewedRepository recentlyViewedRepository,
                        ConfigRepository appSettings,
                        ErrorResolver errorHandler,
                        Analytics sounds,
                        Scheduler mainScheduler,
                        Scheduler ioScheduler,
                        TitleFormatter titleFormatter,
                        AnalyticsTracker analyticsTracker) {
        super(view);
        this.view = view;
        this.homeState = homeState;
        this.contentLoader = contentLoader;
        this.mixRepository = mixRepository;
        this.recentlyViewedRepository = recentlyViewedRepository;
        this.appSettings = appSettings;
        this.errorHandler = errorHandler;
        this.mainScheduler = mainScheduler;
        this.sounds = sounds;
        this.ioScheduler = ioScheduler;
        this.titleFormatter = titleFormatter;
        this.analyticsTracker = analyticsTracker;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // Set up state
        view.setAgeBadgesEnabled(appSettings.getBootstrapConfig().isAgeRatingBadgesEnabled());

        // Set up view
        unsubscribeOnStop(
                view.getRefreshObservable().subscribe(v -> {
                    // A refresh from the view passes true, so a failed bucket load also calls
                    // onRefreshFailed.
                    loadMixContent(true);
                    loadRecentlyViewed();
                })
        );

        // Set up store
        unsubscribeOnStop(
                homeState.observeRefresh().subscribe(onRefresh -> {
                    // A home refresh reloads only the recently viewed list, not the buckets.
                    loadRecentlyViewed();
                })
        );
        // Player items are shown only while the current channel is a MixChannel; the filter reads
        // the field at the time each item is emitted.
        unsubscribeOnStop(
                homeState.observePlayer()
                        .filter(playerItem -> channel instanceof MixChannel)
                        .subscribe(PlayerItemAction.create(view))
        );
        // Played items from the view are stored in HomeState as pairs of a player item and an
        // integer.
        unsubscribeOnStop(
                view.getPlayedItemObservable()
                        .subscribe(PairConsumerAction.create(homeState))
        );

        // Track events.
        unsubscribeOnStop(
                view.getGameObservable()
                        .subscribe(game -> {
                            // Only promo games are tracked, but every game, promo or not, is
                            // shown.
                            if (game instanceof PromoGame) {
                                analyticsTracker.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_GAME);
                            }
                            view.showGame(game);
                        })
        );

        unsubscribeOnStop(
                view.getPromoEpisodeObservable()
                        .subscribe(ep -> {
                            analyticsTracker.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_EPISODE);
                        })
        );

        // Shows that are not promos pass through this stream without being tracked.
        unsubscribeOnStop(
                view.getShowObservable()
                        .filter(show -> show instanceof PromoShow)
                        .subscribe(show -> {
                            analyticsTracker.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_SHOW);
                        })
        );

        // Before the first channel change there is nothing to load. Afterwards the mix reloads
        // only while the page is empty, but recently viewed always reloads.
        if (channel != null) {
            if (view.isEmpty()) {
                loadMixContent(false);
            }
            loadRecentlyViewed();
        }
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        subscriptions.clear();
    }

    @Override
    public void onChannelChanged(Channel channel) {
        // super runs first so the background colour changes before any content reloads.
        super.onChannelChanged(channel);
        this.channel = channel;
        // Unsubscribing loads for the previous channel before starting new ones keeps their late
        // results from reaching the view.
        subscriptions.clear();
        view.hideLoading();
        resetContent();
    }

    private void resetContent() {
        view.hideProgress();
        loadMixContent(false);
        loadRecentlyViewed();
    }

    /**
     * clearExistingContent is true only for the view's refresh stream, and it decides whether a
     * failure calls onRefreshFailed.
     */
    private void loadMixContent(boolean clearExistingContent) {
        view.showProgress();
        view.showLoading();
        // Items held by the loader from an earlier load are cleared before the new request.
        contentLoader.clearItems();
        subscriptions.add(
                mixRepository.getMixBuckets()
                        .map(MixBucketListFunc.create(titleFormatter))
                        .observeOn(mainScheduler)
                        .doOnError(MixErrorAction.create(errorHandler))
                        .doOnNext(mixBuckets -> {
                            view.hideLoading();
                            // An empty list shows the empty state and is then filtered out, so no
                            // item fetch follows.
                            if (mixBuckets.isEmpty()) {
                                view.showEmptyState();
                            } else {
                                view.showMixBuckets(mixBuckets);
                            }
                        })
                        .filter(mixBuckets -> !mixBuckets.isEmpty())
                        .flatMap(mixBuckets -> contentLoader.getBucketItems(mixBuckets.get(0), 6)
                                .map(ChannelItemMapFunc.create(titleFormatter))
                                .subscribeOn(ioScheduler)
                                .doOnError(
                                        error -> {
                                            timber.log.Timber.e(error, "Error loading default channel content");
                                        }
                                )
                                .onErrorResumeNext(Observable.empty()))
                        .observeOn(mainScheduler)
                        .doOnError(DefaultErrorAction.create(errorHandler))
                        .subscribe(
                                ChannelItemSelectAction.create(view),
                                error -> {
                                    // Reached for errors from the bucket load, because item fetch
                                    // errors were already swallowed above.
                                    handleLoadError(error, "Error loading mix content", clearExistingContent);
                                }
                        )
        );
    }

    private void loadRecentlyViewed() {
        // Upstream errors are resolved and then replaced by an empty stream, so the error callback
        // below does not see them and the view keeps its current list.
        subscriptions.add(
                recentlyViewedRepository.getRecentlyViewed()
                        .map(PlayerItemUtils::toResumableEpisodes)
                        .map(ContentLookupFunc.create(titleFormatter))
                        .observeOn(mainScheduler)
                        .doOnError(RecentlyViewedErrorAction.create(errorHandler))
                        .onErrorResumeNext(Observable.empty())
                        .subscribe(
                                RecentlyViewedAction.create(view),
                                error -> {
                                    timber.log.Timber.e(error, "Error loading recently viewed");
                                }
                        )
        );
    }

    private void handleLoadError(Throwable e, String errorMessage, boolean clearContent) {
        timber.log.Timber.e(e, errorMessage);
        view.hideLoading();
        // Only a reload started from the view's refresh stream reports the failure through
        // onRefreshFailed.
        if (clearContent) {
            sounds.onRefreshFailed();
        }
        // The resolved error is shown in every case.
        view.show(errorHandler.resolve(e));
    }

    /**
     * Reloads the mix buckets and shows the default content of the first bucket.
     */
    public void refresh() {
        loadDefaultMixContent();
    }

    private void loadDefaultMixContent() {
        // Called before getMixBuckets so that the request below is made after the invalidation.
        mixRepository.invalidate();
        // Unlike loadMixContent, this shows no progress and does not update the bucket list; it
        // only shows the first bucket's items, and an empty bucket list makes get(0) throw
        // IndexOutOfBoundsException, which reaches the logging error callback.
        subscriptions.add(
                mixRepository.getMixBuckets()
                        .observeOn(mainScheduler)
                        .flatMap(buckets -> loadDefaultChannelContent(buckets))
                        .map(ChannelItemLookupFunc.create(titleFormatter))
                        .observeOn(mainScheduler)
                        .subscribe(
                                ChannelItemDisplayAction.create(view),
                                error -> {
                                    timber.log.Timber.e(error, "Error loading mix content");
                                }
                        )
        );
    }

    private Observable<? extends ChannelItem> loadDefaultChannelContent(List<MixBucket> mixBuckets) {
        // Item fetch errors are logged and turned into an empty stream, so refresh shows nothing
        // new instead of failing.
        return contentLoader.getBucketItems(mixBuckets.get(0), 6)
                .subscribeOn(ioScheduler)
                .doOnError(
                        error -> {
                            timber.log.Timber.e(error, "Error loading default channel content");
                        }
                )
                .onErrorResumeNext(Observable.empty());
    }

    public interface MixView extends ErrorPresenter, ChannelView {
        Observable<Void> getRefreshObservable();
        Observable<Pair<PlayerItem, Integer>> getPlayedItemObservable();
        Observable<Game> getGameObservable();
        Observable<PromoEpisode> getPromoEpisodeObservable();
        Observable<Show> getShowObservable();

        void showLoading();
        void hideLoading();
        void hideProgress();
        void showProgress();
        void showMixBuckets(List<MixBucket> mixBucketList);
        void showRecentlyViewed(List<ResumableEpisode> items);
        void showEmptyState();
        void showChannelItem(ChannelItem channelItem);
        void showPlayerItem(PlayerItem item);
        void showGame(Game game);
        /**
         * onLifecycleStart reloads the buckets only when this returns true.
         */
        boolean isEmpty();
        void setAgeBadgesEnabled(boolean enabled);
    }
}
