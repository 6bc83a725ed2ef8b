package com.welravel.skykids.home.page;

import android.support.v4.h.j;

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

/**
 * Loads mix buckets and recently viewed items for a mix channel and forwards view events to
 * analytics and the home state.
 */
public class MixPresenter extends ChannelBasePresenter {

    private final MixView view;
    private final HomeState homeState;
    private final BucketContentLoader contentLoader;
    private final MixRepository mixRepository;
    private final RecentlyViewedRepository recentlyViewedRepository;
    private final ConfigRepository appSettings;
    private final ErrorResolver errorHandler;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    private final Analytics progressHelper;
    private final TitleFormatter contentMapper;
    private final AnalyticsTracker analyticsTracker;

    /**
     * Holds the load requests; it is cleared on stop and whenever the channel changes.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Channel channel;

    public MixPresenter(MixView view,
                        HomeState homeState,
                        BucketContentLoader contentLoader,
                        MixRepository mixRepository,
                        RecentlyViewedRepository recentlyViewedRepository,
                        ConfigRepository appSettings,
                        ErrorResolver errorHandler,
                        Analytics progressHelper,
                        Scheduler ioScheduler,
                        Scheduler mainScheduler,
                        TitleFormatter contentMapper,
                        AnalyticsTracker analyticsTracker) {
        super(view);
        this.view = view;
        this.homeState = homeState;
        this.contentLoader = contentLoader;
        this.mixRepository = mixRepository;
        this.recentlyViewedRepository = recentlyViewedRepository;
        this.appSettings = appSettings;
        this.errorHandler = errorHandler;
        this.ioScheduler = ioScheduler;
        this.progressHelper = progressHelper;
        this.mainScheduler = mainScheduler;
        this.contentMapper = contentMapper;
        this.analyticsTracker = analyticsTracker;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // Set up state
        view.setAgeBadgesEnabled(appSettings.getBootstrapConfig().isAgeRatingBadgesEnabled());

        // Set up view
        unsubscribeOnStop(
                view.getRefreshObservable().c(v -> {
                    loadMixContent(true);
                    loadRecentlyViewed();
                })
        );

        // Set up store
        unsubscribeOnStop(
                homeState.observeRefresh().c(onRefresh -> {
                    loadRecentlyViewed();
                })
        );
        // Player items are forwarded only while the current channel is a mix channel.
        unsubscribeOnStop(
                homeState.observePlayer()
                        .b(playerItem -> channel instanceof MixChannel)
                        .c(PlayerItemAction.create(view))
        );
        unsubscribeOnStop(
                view.getPlayedItemObservable()
                        .c(PairConsumerAction.create(homeState))
        );

        // Track events.
        unsubscribeOnStop(
                view.getGameObservable()
                        .c(game -> {
                            if (game instanceof PromoGame) {
                                analyticsTracker.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_GAME);
                            }
                            view.showGame(game);
                        })
        );

        unsubscribeOnStop(
                view.getPromoEpisodeObservable()
                        .c(ep -> {
                            analyticsTracker.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_EPISODE);
                        })
        );

        unsubscribeOnStop(
                view.getShowObservable()
                        .b(show -> show instanceof PromoShow)
                        .c(show -> {
                            analyticsTracker.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_SHOW);
                        })
        );

        // Before the first channel change there is nothing to load. Afterwards the mix reloads
        // only while playing, but recently viewed always reloads.
        if (channel != null) {
            if (view.isPlaying()) {
                loadMixContent(false);
            }
            loadRecentlyViewed();
        }
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        subscriptions.a();
    }

    @Override
    public void onChannelChanged(Channel channel) {
        super.onChannelChanged(channel);
        this.channel = channel;
        // Requests still running for the old channel are dropped before loading the new one.
        subscriptions.a();
        view.showLoading();
        resetContent();
    }

    private void resetContent() {
        view.hideProgress();
        loadMixContent(false);
        loadRecentlyViewed();
    }

    /**
     * clearExistingContent only decides whether a failure is reported as a failed refresh.
     */
    private void loadMixContent(boolean clearExistingContent) {
        view.showProgress();
        view.hideLoading();
        contentLoader.clearItems();
        subscriptions.a(
                mixRepository.getMixBuckets()
                        .e(MixBucketListFunc.create(contentMapper))
                        .a(ioScheduler)
                        .a(MixErrorAction.create(errorHandler))
                        .b(mixBuckets -> {
                            // Empty and non-empty results are both shown; the filter below then
                            // stops an empty list from reaching get(0).
                            view.showLoading();
                            if (mixBuckets.isEmpty()) {
                                view.showEmptyState2();
                            } else {
                                view.showMixBuckets(mixBuckets);
                            }
                        })
                        .b(mixBuckets -> !mixBuckets.isEmpty())
                        .c(mixBuckets -> contentLoader.getBucketItems(mixBuckets.get(0), 6)
                                .e(ChannelItemMapFunc.create(contentMapper))
                                .b(mainScheduler)
                                .a(
                                        error -> {
                                            g.a.a_2.b(error, "Error loading default channel content");
                                        }
                                )
                                .g(Observable.d()))
                        .a(ioScheduler)
                        .a(DefaultErrorAction.create(errorHandler))
                        .a(
                                ChannelItemSelectAction.create(view),
                                error -> {
                                    handleLoadError(error, "Error loading mix content", clearExistingContent);
                                }
                        )
        );
    }

    private void loadRecentlyViewed() {
        subscriptions.a(
                recentlyViewedRepository.getRecentlyViewed()
                        .e(PlayerItemUtils::toResumableEpisodes)
                        .e(ContentLookupFunc.create(contentMapper))
                        .a(ioScheduler)
                        .a(RecentlyViewedErrorAction.create(errorHandler))
                        .g(Observable.d())
                        .a(
                                RecentlyViewedAction.create(view),
                                error -> {
                                    g.a.a_2.b(error, "Error loading recently viewed");
                                }
                        )
        );
    }

    private void handleLoadError(Throwable e, String errorMessage, boolean clearContent) {
        g.a.a_2.b(e, errorMessage);
        view.showLoading();
        if (clearContent) {
            progressHelper.onRefreshFailed();
        }
        view.show(errorHandler.resolve(e));
    }

    /**
     * Reloads the mix buckets and shows the default content of the first bucket.
     */
    public void refresh() {
        loadDefaultMixContent();
    }

    private void loadDefaultMixContent() {
        // Invalidating first makes getMixBuckets fetch fresh data instead of returning cached
        // buckets.
        mixRepository.invalidate();
        subscriptions.a(
                mixRepository.getMixBuckets()
                        .a(ioScheduler)
                        .c(buckets -> loadDefaultChannelContent(buckets))
                        .e(ChannelItemLookupFunc.create(contentMapper))
                        .a(ioScheduler)
                        .a(
                                ChannelItemDisplayAction.create(view),
                                error -> {
                                    g.a.a_2.b(error, "Error loading mix content");
                                }
                        )
        );
    }

    private Observable<? extends ChannelItem> loadDefaultChannelContent(List<MixBucket> mixBuckets) {
        // Assumes at least one bucket; an empty list throws here, unlike the guarded path in
        // loadMixContent.
        return contentLoader.getBucketItems(mixBuckets.get(0), 6)
                .b(mainScheduler)
                .a(
                        error -> {
                            g.a.a_2.b(error, "Error loading default channel content");
                        }
                )
                .g(Observable.d());
    }

    public interface MixView extends ErrorPresenter, ChannelView {
        Observable<Void> getRefreshObservable();
        Observable<j<PlayerItem, Integer>> getPlayedItemObservable();
        Observable<Game> getGameObservable();
        Observable<PromoEpisode> getPromoEpisodeObservable();
        Observable<Show> getShowObservable();

        void showLoading();
        void hideLoading();
        void hideProgress();
        void showProgress();
        void showMixBuckets(List<MixBucket> mixBucketList);
        void showRecentlyViewed(List<ResumableEpisode> items);
        void showEmptyState2();
        void showChannelItem(ChannelItem channelItem);
        void showPlayerItem(PlayerItem item);
        void showGame(Game game);
        boolean isPlaying();
        void setAgeBadgesEnabled(boolean enabled);
    }
}
