/*
 * Drives the games channel page: onLifecycleStart routes view events (refresh, back, game and pill
 * clicks, scrolls, error dismissals) to analytics, sounds and navigation, and loadChannel runs the
 * main load. That load reads a location token, updates the EU portability timer and picks the hero
 * image, then fetches rails on subscribeScheduler and hands the rails, a placeholder or an error
 * rail to the view on observeScheduler. hasRails, viewVisible and errorShown are shared by the
 * load result, the visibility callbacks and dismissals, and together decide whether the
 * accessibility error appears. Refresh reuses the channel from the last loadChannel, so that must
 * run first.
 */
package com.welravel.skykids.home.page.games;

import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsPageEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.cache.EuPortabilityService;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.PlayRepository;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GameError;
import com.welravel.skykids.extensions.ListExtensionsKt;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.home.page.games.items.EmptyGroup;
import com.welravel.skykids.home.page.games.items.ErrorRailModel;
import com.welravel.skykids.home.page.games.items.BroadcastGroup;
import com.welravel.skykids.home.page.games.items.ItemGroup;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.DeviceInfo;

import rx.functions.Func0;
import rx.Observable;
import rx.Scheduler;

import java.util.Collections;
import java.util.List;

public class GamesChannelPresenter extends BasePresenter {

    private final ConfigRepository configRepository;
    private final GamesChannelView view;
    private final PlayRepository playRepository;
    private final PersonaRepository2 personaRepository;
    private final Analytics sounds;
    private final DeviceInfo deviceInfo;
    private final AnalyticsTracker analytics;
    private final EuPortabilityService accessChecker;
    private final ErrorResolver errorMapper;
    /**
     * Called once per load; its token is compared with home territories and EU locations.
     */
    private final Func0<Observable<String>> locationSource;
    /**
     * Read during each load and passed with the token to the EU eligibility check.
     */
    private final Func0<String> countryCodeSource;
    /**
     * Where results reach the view.
     */
    private final Scheduler observeScheduler;
    /**
     * Where the location and rail sources run.
     */
    private final Scheduler subscribeScheduler;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private GamesChannel gamesChannel;
    /**
     * Starts true so the accessibility error cannot appear before the first rails arrive.
     */
    private boolean hasRails = true;
    private boolean viewVisible;
    /**
     * Set when this presenter shows an error and cleared when the view reports a dismissal, so the
     * error is not shown twice while it is up.
     */
    private boolean errorShown;

    public GamesChannelPresenter(GamesChannelView view, PlayRepository playRepository, PersonaRepository2 personaRepository,
                                 ConfigRepository configRepository, Analytics sounds, DeviceInfo deviceInfo,
                                 ErrorResolver errorMapper, AnalyticsTracker analytics, EuPortabilityService accessChecker,
                                 Func0<Observable<String>> locationSource,
                                 Func0<String> countryCodeSource,
                                 Scheduler observeScheduler,
                                 Scheduler subscribeScheduler) {
        this.view = view;
        this.playRepository = playRepository;
        this.personaRepository = personaRepository;
        this.configRepository = configRepository;
        this.sounds = sounds;
        this.deviceInfo = deviceInfo;
        this.analytics = analytics;
        this.accessChecker = accessChecker;
        this.locationSource = locationSource;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
        this.errorMapper = errorMapper;
        this.countryCodeSource = countryCodeSource;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // Sent each time the page starts.
        analytics.trackSectionedEvent(AnalyticsPageEvent.PLAY);
        unsubscribeOnStop(view.refreshClicks().subscribe(aVoid -> {
            loadChannel(gamesChannel);
        }));

        unsubscribeOnStop(view.backClicks().subscribe(aVoid -> {
            sounds.navigateBack();
        }));

        unsubscribeOnStop(view.gameClicks().subscribe(event -> {
            // Tracked with the active persona's id and the rail title before the game opens.
            analytics.trackStartGame(personaRepository.getActivePersona().getId(), event.getRailTitle(), event.getGame());
            view.showGame(event.getGame());
        }));

        // Each scroll value goes straight back to the view as its scroll position.
        unsubscribeOnStop(view.pageScrolls().subscribe(ScrollPositionAction.of(view)));

        unsubscribeOnStop(view.pillClicks().subscribe(aVoid -> {
            view.onRetry();
            sounds.openSavedGames();
        }));

        unsubscribeOnStop(view.errorDismissals().subscribe(aVoid -> {
            errorShown = false;
        }));
    }

    /**
     * Checks in order: offline shows the default hero without controls, an eligible EU user gets
     * the premium hero, otherwise the channel's endpoint is used if non-empty, else the
     * placeholder. Needs gamesChannel set by loadChannel.
     */
    private void updateHeroImage(boolean userInEuWithinWindow) {
        final String endpoint = gamesChannel.getHeroImageEndpoint();

        if (!deviceInfo.isConnected()) {
            view.showDefaultHero();
            view.hideHeroControls();
        } else if (userInEuWithinWindow) {
            view.showPremiumHero();
            view.hidePremiumControls();
        } else if (!StringExtensionsKt.isNullOrEmpty(endpoint)) {
            view.showHeroImage(endpoint);
        } else {
            view.showHeroPlaceholder();
        }
    }

    /**
     * Shows the error only when no rail has accessible games, the page is visible, and it is not
     * already shown by this presenter, and only on tablets.
     */
    private void showAccessibilityErrorIfNeeded() {
        if (!hasRails) {
            if (viewVisible && !errorShown && view.isTablet()) {
                showError(GameError.GAMES_CHANNEL_ACCESSIBILITY_ERROR.toErrorModel());
            }
        }
    }

    private void showError(ErrorModel errorModel) {
        view.show(errorModel);
        errorShown = true;
    }

    /**
     * Re-checks on becoming visible, so an error from a load that finished while hidden appears
     * now.
     */
    void onViewShown() {
        viewVisible = true;
        showAccessibilityErrorIfNeeded();
    }

    void onViewHidden() {
        viewVisible = false;
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        subscriptions.clear();
    }

    /**
     * Shows the loading state and hides any error and rails before the pipeline runs; the channel
     * is kept for refresh and the hero lookup.
     */
    public void loadChannel(GamesChannel channel) {
        this.gamesChannel = channel;
        view.showLoading();
        view.hideError();
        view.hideRails();
        unsubscribeOnStop(locationSource.call()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .onErrorResumeNext(throwable -> Observable.just((String) null))
                .doOnNext(token -> {
                    // A failed location lookup becomes a null token upstream, so the load
                    // continues; a null token skips the timer changes but still updates the hero.
                    if (token != null) {
                        // In a home territory (compared ignoring case) the portability timer
                        // stops; in an EU location it starts only if not already set, so repeat
                        // loads do not restart it.
                        if (ListExtensionsKt.containsIgnoreCase(configRepository.getBootstrapConfig().getHomeTerritories(), token)) {
                            accessChecker.stopTimer();
                        } else if (!accessChecker.isTimerSet() && accessChecker.isLocationInEu(token)) {
                            accessChecker.startTimer();
                        }
                    }
                    // Eligibility uses the token and the country code read now. The chain then
                    // moves to subscribeScheduler for the rail request, and switchMap drops an
                    // earlier request if another token arrives.
                    updateHeroImage(accessChecker.isUserEligibleForEuPortability(token, countryCodeSource.call()));
                })
                .observeOn(subscribeScheduler)
                .switchMap(token -> playRepository.getRails(view.isTablet(), view.getAccessibleRailTitle(), view.getSavedGamesTitle()))
                .observeOn(observeScheduler)
                .filter(rails -> {
                    // Empty lists are dropped; if none remain when the stream completes,
                    // defaultIfEmpty emits placeholder rails, which are built when loadChannel
                    // runs, so connectivity is checked then. Any error becomes a single error
                    // rail, so the list reaching the subscriber is never empty.
                    return !rails.isEmpty();
                })
                .defaultIfEmpty(createPlaceholderRails())
                .onErrorResumeNext(throwable -> Observable.<List<ItemGroup>>just(Collections.singletonList((ItemGroup) new ErrorRailModel(errorMapper.resolve(throwable)))))
                .subscribe(rails -> {
                    // The list is non-empty here, so rails.get(0) always exists.
                    view.clearRails();
                    // The pill shows only on phones, and only when the first rail is not a
                    // broadcast group.
                    view.setPillButtonVisible(!(rails.get(0) instanceof BroadcastGroup) && !view.isTablet());
                    view.setRails(rails);
                    // The scroll resets to the view's minimum content height after new rails are
                    // set.
                    view.setScrollPosition(view.getMinContentHeight());
                    // Recomputed on every result, including placeholder and error rails, before
                    // the error check runs.
                    hasRails = playRepository.railsContainAccessibleGames(rails);
                    showAccessibilityErrorIfNeeded();
                }));
    }

    /**
     * Connected with no rails gives an empty-state rail; offline gives a network-error rail.
     */
    private List<ItemGroup> createPlaceholderRails() {
        return deviceInfo.isConnected() ?
                Collections.singletonList((ItemGroup) new EmptyGroup()) :
                Collections.singletonList((ItemGroup) new ErrorRailModel(ErrorResolver.networkErrorFor((AccountDetails) null).toErrorModel()));
    }

    /**
     * Implemented by the page; show(ErrorModel), used by showError, comes from ErrorPresenter.
     */
    public interface GamesChannelView extends ErrorPresenter {

        /**
         * @return a stream of user refresh interactions.
         */
        Observable<Void> refreshClicks();

        /**
         * @return a stream of games the user has selected to view.
         */
        Observable<GameClickedEvent> gameClicks();

        /**
         * Displays the given rails.
         */
        void setRails(List<ItemGroup> rails);

        /**
         * Clears the ItemGroups from this View.
         */
        void clearRails();

        /**
         * Shows a Game view for the given Game.
         *
         * @param game the Game to show.
         */
        void showGame(Game game);

        /**
         * Show the Games Channel View loading state
         */
        void showLoading();

        /**
         * Hide the Games Channel View error state
         */
        void hideError();

        /**
         * Hide the list of item groups the view is showing
         */
        void hideRails();

        /**
         * Shows or hides the pill button.
         */
        void setPillButtonVisible(boolean visible);

        /**
         * Called on pill clicks, before the saved-games sound.
         */
        void onRetry();

        /**
         * Show the games hero placeholder
         */
        void showHeroPlaceholder();

        /**
         * Receives the channel's non-empty hero endpoint.
         */
        void showHeroImage(String imagePath);

        void showDefaultHero();

        /**
         * Decides pill visibility, the rail request, and whether the accessibility error may show.
         */
        boolean isTablet();

        /**
         * @return the minimum content height
         */
        int getMinContentHeight();

        /**
         * @return a stream of back button interactions
         */
        Observable<Void> backClicks();

        /**
         * @return a stream of dismissals of errors
         */
        Observable<Void> errorDismissals();

        /**
         * @return a stream of clicks on the pill button
         */
        Observable<Void> pillClicks();

        /**
         * Passed with the saved games title to the rail request on each load.
         */
        String getAccessibleRailTitle();

        String getSavedGamesTitle();

        /**
         * Each emitted value is applied through setScrollPosition.
         */
        Observable<Integer> pageScrolls();

        void setScrollPosition(int position);

        /**
         * Shown for eligible EU users while connected.
         */
        void showPremiumHero();

        void hidePremiumControls();

        /**
         * Hidden along with the default hero when offline.
         */
        void hideHeroControls();
    }
}
