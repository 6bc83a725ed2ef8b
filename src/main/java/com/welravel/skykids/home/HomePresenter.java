/*
 * Drives the home screen. The constructor marks the persona as active and picks a starting
 * channel. Each lifecycle start subscribes to view, account, state and sleep-mode streams, which
 * turn clicks, scrolls, channel picks and player events into view calls, analytics and sound cues.
 * The channel and the chosen player item are kept in the shared HomeState: a change of its channel
 * id opens a page, and picking a channel rebuilds the per-channel subscriptions before a default
 * video is cued. On stop, the current item is pushed once into an exit-tracking pipeline.
 */
package com.welravel.skykids.home;

import android.support.v4.util.Pair;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.analytics.AnalyticsPageEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.catalog.BucketContentLoader;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GenericError;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.home.page.ChannelScrollView;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.player.DownloadedEpisode2;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.player.ResumableEpisode;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.DeviceInfo;
import com.welravel.skykids.util.TitleFormatter;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomePresenter extends BasePresenter {
    private final ConfigRepository configRepository;
    private final ChannelRepository channelRepository;
    private final ChannelFilter channelFilter;
    private final PersonaRepository2 profileRepository;
    private final BucketContentLoader bucketContentLoader;
    private final HomeView view;
    private final AnalyticsTracker analytics;
    private final Analytics sounds;
    private final TitleFormatter titleFormatter;
    private final DeviceInfo networkMonitor;
    /**
     * Per-channel subscriptions for shows, videos and default-video loading. They are cleared on
     * each selectChannel and on stop, and are also handed to unsubscribeOnStop through
     * addSubscription.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final HomeState channelState;
    private final DownloadsRepository downloadsManager;
    private final Persona persona;
    /**
     * Receives the view's current item at stop and is then completed, which ends the exit-tracking
     * pipeline built at the end of bindEvents.
     */
    private final rx.subjects.PublishSubject<PlayerItem> currentVideo = rx.subjects.PublishSubject.create();
    private final AccountRepository accountRepository;
    private final Func0<Long> clock;
    private final FeatureToggle featureFlags;
    private final SleepModeScheduler sleepModeProvider;
    private final ErrorResolver errorMapper;
    private final Scheduler scheduler;
    /**
     * Page name held back while the player is maximised. It is opened and cleared when the sheet
     * reports MINIMISED.
     */
    private String pendingQuery;
    /**
     * Holds the latest distinct value from playerVisibilityChanges. While it is true, mute clicks
     * skip resizing the player.
     */
    private boolean wasPlaying;
    /**
     * Limits channel list setup to the first start, so later starts only rebind streams.
     */
    private boolean initialised;

    public HomePresenter(HomeView view,
                         HomeState channelState,
                         Persona persona,
                         ConfigRepository configRepository,
                         AccountRepository accountRepository,
                         ChannelRepository channelRepository,
                         ChannelFilter channelFilter,
                         PersonaRepository2 profileRepository,
                         BucketContentLoader bucketContentLoader,
                         DownloadsRepository downloadsManager,
                         DeviceInfo networkMonitor,
                         AnalyticsTracker analytics,
                         Analytics sounds,
                         TitleFormatter titleFormatter,
                         Func0<Long> clock,
                         FeatureToggle featureFlags,
                         SleepModeScheduler sleepModeProvider,
                         ErrorResolver errorMapper,
                         Scheduler scheduler) {
        this.view = view;
        this.channelState = channelState;
        this.persona = persona;
        this.configRepository = configRepository;
        this.accountRepository = accountRepository;
        this.channelRepository = channelRepository;
        this.channelFilter = channelFilter;
        this.profileRepository = profileRepository;
        this.bucketContentLoader = bucketContentLoader;
        this.downloadsManager = downloadsManager;
        this.networkMonitor = networkMonitor;
        this.analytics = analytics;
        this.sounds = sounds;
        this.titleFormatter = titleFormatter;
        this.clock = clock;
        this.featureFlags = featureFlags;
        this.sleepModeProvider = sleepModeProvider;
        this.errorMapper = errorMapper;
        this.scheduler = scheduler;

        // The active persona is read later for search, buddy sounds and the sleep-mode stream.
        profileRepository.setActivePersona(persona);

        // The channel is set before any start, so the first onLifecycleStart can find it in the
        // visible list.
        channelState.setChannel(pickInitialChannel());
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        if (!initialised) {
            initialised = true;
            List<Channel> channels = channelFilter.getVisibleChannels();
            // indexOf yields -1 when the picked channel is not in the visible list.
            view.setChannels(channels, channels.indexOf(channelState.getChannel()));
            view.showChannel(channelState.getChannel());
        }

        // Registered with unsubscribeOnPause rather than unsubscribeOnStop like the other streams.
        unsubscribeOnPause(profileRepository.observeActivePersona().subscribe(SetPersonaAction.create(view)));

        if (!configRepository.getBootstrapConfig().isSearchEnabled()) {
            view.hideSearch();
        }

        // Runs on every start because stop releases the stream subscriptions.
        bindEvents();

        downloadsManager.synchroniseSpsDeletedDownloads();

        view.updateNavigation();
        // With touch exploration on, the maximise button starts hidden. A later loadingChanges
        // value of false makes it visible again.
        if (view.isTouchExplorationEnabled())
            view.setMaxButtonVisible(false);
    }

    public Channel getCurrentChannel() {
        return channelState.getChannel();
    }

    @Override
    public void onLifecycleStop() {
        // Pushes the item shown at stop into the currentVideo pipeline, then completes the
        // subject.
        currentVideo.onNext(view.getCurrentItem());
        currentVideo.onCompleted();

        super.onLifecycleStop();
        // Also drops the per-channel subscriptions, which are held separately from the base class
        // ones.
        subscriptions.clear();
    }

    private Channel pickInitialChannel(){
        // A requested channel name takes precedence over the Mix channel, and getChannelByName's
        // result is used as is.
        Channel channel = view.getRequestedChannelName() != null ? channelRepository.getChannelByName(view.getRequestedChannelName()) : channelRepository.getMixChannel();

        // When offline, Downloads is preferred, then Games if supported. For example, with no
        // downloads channel and games unsupported, the online choice is kept.
        if (!networkMonitor.isOnline()) {
            DownloadsChannel downloads = channelRepository.getDownloadsChannel();
            GamesChannel games = channelRepository.getGamesChannel();
            if (downloads != null)
                channel = downloads;
            else if (featureFlags.areGamesSupported())
                channel = games;
        }
        return channel;
    }

    private void bindEvents() {
        // Any channel id change in HomeState opens that page through showPage, which defers the
        // page while the player is maximised.
        unsubscribeOnStop(channelState.observeChannelId().subscribe((String channelId) -> {
            showPage(channelId);
        }));

        // Every pick, even of the current channel, goes through selectChannel and so rebuilds the
        // per-channel subscriptions.
        unsubscribeOnStop(view.channelSelections().subscribe((Channel channel) -> {
            selectChannel(channel);
        }));

        // The page selection is written to HomeState before the view reacts. Playback controls are
        // shown only when the scroll offset is exactly 0.
        unsubscribeOnStop(view.pageScrollEvents().doOnNext(PageSelectAction.create(channelState)).subscribe(pageScrollEvent -> {
            view.setPlaybackControls(pageScrollEvent.getOffset() == 0);
            view.onPageScrolled(pageScrollEvent, configRepository.getBootstrapConfig().isSearchEnabled());
        }));

        unsubscribeOnStop(view.homeClicks().subscribe(n -> view.setHomeVisible(false)));

        // A sign-in is forwarded only when the view has not already handled it.
        unsubscribeOnStop(accountRepository.onSignInSuccessful().filter(n -> !view.isSignInHandled()).subscribe(x -> view.onSignedIn()
        ));

        unsubscribeOnStop(accountRepository.onAccountSignedOut().subscribe(__ -> view.onSignedOut()));

        unsubscribeOnStop(view.sheetStateChanges().subscribe((SheetState state) -> onHomeStateChanged(state)));

        // combineLatest emits once both streams have emitted, and then whenever the sheet settles
        // at MAXIMISED or MINIMISED or a channel is picked. For Downloads it sends the current
        // download count, and for other channels a content action. The null result is discarded by
        // the empty subscribe.
        unsubscribeOnStop(Observable.combineLatest(view.sheetStateChanges().filter(
                (SheetState state) -> state == SheetState.MAXIMISED || state == SheetState.MINIMISED),
                view.channelSelections(),
                (SheetState state, Channel channel) -> {
                    if (channel instanceof DownloadsChannel) {
                        analytics.trackDownloadsCount(state, downloadsManager.getDownloads().size());
                    } else {
                        analytics.trackChannelAction(AnalyticsPageEvent.CONTENT_ACTION, channel, state);
                    }
                    return null;
                })
                .subscribe()
        );

        unsubscribeOnStop(view.closeClicks().subscribe(x -> {
            view.finish();
        }));

        unsubscribeOnStop(channelState.observeReset().subscribe(x -> {
            view.resetPages();
        }));

        // distinctUntilChanged drops repeated visibility values. Each new value goes to
        // HomeState.setVisible via SetMutedAction and then into wasPlaying.
        unsubscribeOnStop(view.playerVisibilityChanges().distinctUntilChanged()
                .doOnNext(SetMutedAction.create(channelState))
                .subscribe((Boolean isMuted) -> {
                    wasPlaying = isMuted;
                }));

        unsubscribeOnStop(view.playerItemSelections().subscribe(item -> {
            // Expiry is checked against the injected clock. An expired item is not stored in
            // HomeState: playback stops, EPISODE_EXPIRED is shown and the view is unmuted.
            if (!isExpired(item)) {
                view.playEpisode(item.getUrl());
                channelState.setPlayer(item);
            }
            else {
                view.stopPlayback();
                view.showError(GenericError.EPISODE_EXPIRED.toErrorModel());
                view.setMuted(false);
            }
        }));

        // Plays a pair from HomeState (an item plus an integer passed to analytics) unless
        // shouldPlayVideo finds that the same item is already playing.
        unsubscribeOnStop(channelState.observePair()
                .filter(this::shouldPlayVideo)
                .subscribe(pair -> {
                    PlayerItem item = pair.first;
                    // Start over once the end was reached, otherwise rewind three seconds
                    if (item.getPosition() >= item.getEndPosition() && item.getDuration() > 0) {
                        item.setPosition(0);
                    } else {
                        // Example: a position of 8000 resumes at 5000, while 2000 is clamped to 0
                        // instead of going negative.
                        item.setPosition(Math.max(0, item.getPosition() - 3000));
                    }
                    // Progress is tracked only when playVideos actually started playback.
                    if (playVideos(Collections.singletonList(item))) {
                        analytics.trackPlaybackProgress(item, pair.second, AnalyticsPage.MIX_RECENTLY_VIEWED);
                    }
                }));

        // distinct stops any exited resumable item from being tracked twice while the stream
        // lives. The same stream also feeds withLatestFrom below.
        Observable<PlayerItem> resumables = view.exitedPlayerItems().filter(i -> i instanceof ResumableEpisode).distinct();
        unsubscribeOnStop(resumables
                .subscribe(item -> {
                    analytics.trackRecentlyViewedExit((ResumableEpisode) item);
                }));

        unsubscribeOnStop(view.searchClicks().subscribe(x -> {
            analytics.trackSearchEnter();
            sounds.onSearchOpened();
            view.openSearch(profileRepository.getActivePersona().getAvatar());
        }));

        // Mute, previous and next clicks go through the public handlers, which the view can also
        // call directly.
        unsubscribeOnStop(view.muteClicks().subscribe(x -> onMuteClick()));

        unsubscribeOnStop(view.previousClicks().subscribe(x -> onPreviousClick()));

        unsubscribeOnStop(view.nextClicks().subscribe(x -> onNextClick()));

        unsubscribeOnStop(view.controlsHidden().subscribe(x -> {
            view.setPreviousVisible(false);
            view.setNextVisible(false);
        }));

        unsubscribeOnStop(view.controlsShown().subscribe(x -> {
            view.setPreviousVisible(true);
            view.setNextVisible(true);
        }));

        // Loading disables the skip, play/pause and seek controls and hides the maximise button.
        // All return when loading ends.
        unsubscribeOnStop(view.loadingChanges().subscribe(isLoading -> {
            view.setMaxButtonVisible(!isLoading);
            view.setNextEnabled(!isLoading);
            view.setPreviousEnabled(!isLoading);
            view.setPlayPauseEnabled(!isLoading);
            view.setSeekEnabled(!isLoading);
        }));

        unsubscribeOnStop(view.playbackFailures().subscribe(i -> {
            // A failure triggers a refresh only when the current item has expired. A null current
            // item counts as not expired.
            if (isExpired(view.getCurrentItem()))
                channelState.refresh();
        }));

        unsubscribeOnStop(view.errorCodes().subscribe((String errorCode) -> handleErrorCode(errorCode)));

        // Games clicks go through showPage, so they also wait for the sheet to minimise.
        unsubscribeOnStop(view.gamesClicks().subscribe(x -> showPage("Games")));

        // Not passed to unsubscribeOnStop; it ends when currentVideo completes at stop. The last
        // exited resumable item is tracked only if it differs from the resumable item current at
        // stop. If nothing has exited yet, withLatestFrom drops the emission.
        currentVideo
                .filter(i -> i instanceof ResumableEpisode)
                .withLatestFrom(resumables, (PlayerItem current, PlayerItem player) -> current.equals(player) ? null : player)
                .filter(playerItem -> playerItem != null)
                .subscribe(playerItem -> {
                    analytics.trackRecentlyViewedExit((ResumableEpisode) playerItem);
                });

        // observeOn moves view updates to the injected scheduler. Sleep states other than AWAKE
        // and SLEEPING change nothing.
        unsubscribeOnStop(sleepModeProvider.observeSleepState(profileRepository.getActivePersona())
                .observeOn(scheduler)
                .subscribe(sleepState -> {
                    if (sleepState.getState() == SleepModeScheduler.SleepState.AWAKE) {
                        view.setAwake(true);
                        view.showAwake();
                    } else if (sleepState.getState() == SleepModeScheduler.SleepState.SLEEPING) {
                        view.setAwake(false);
                        view.showSleeping();
                    }
                }));
    }

    private void handleErrorCode(String errorCode) {
        // Only EPISODE_EXPIRED is handled, matched on the enum's name. Other codes are ignored.
        if(errorCode.equals(GenericError.EPISODE_EXPIRED.name())) {
            channelState.refresh();
        }
    }

    private boolean shouldPlayVideo(Pair<PlayerItem, Integer> pair) {
        // True when the pair's item differs from the view's current item, or when it is the same
        // item at INITIAL or PAUSED. Any other state of the same item leaves it alone.
        return !pair.first.equals(view.getCurrentItem())
                || view.getPlayerState() == PlayerState.INITIAL
                || view.getPlayerState() == PlayerState.PAUSED;
    }

    private void selectChannel(Channel channel) {
        // Identity comparison: picking the same instance again keeps the player but still rebuilds
        // subscriptions and cues a video.
        if (channelState.getChannel() != channel) {
            channelState.setChannel(channel);
            view.showChannel(channel);

            view.stopPlayback();
            view.clearPlayer();
            view.updateNavigation();
        }

        // Drops the previous channel's show, video and loader subscriptions before new ones are
        // added.
        subscriptions.clear();
        view.setPlaybackControls(true);

        addSubscription(view.showSelections().subscribe((Show show) -> {
            // A show whose channel name matches no broadcast channel produces a resolved error
            // instead of opening.
            BroadcastChannel channel1 = channelFilter.findBroadcastChannel(show.getChannelName());
            if (channel1 != null) {
                sounds.onShowOpened();
                view.openShow(show, channel1);
            } else {
                view.showError(errorMapper.resolve(new Throwable("Unable to find channel: " + show.getChannelName())));
            }
        }));

        addSubscription(view.videoSelections().subscribe((pair) -> {
            // pair.first is the item list and must be non-empty, since playVideos reads index 0.
            // Its first item is tracked with the pair's page.
            if (playVideos(pair.first)) {
                analytics.trackPlayback(pair.first.get(0), pair.second);
            }
        }));

        // Runs after subscriptions are cleared, so the loader subscription belongs to the new
        // channel.
        loadDefaultVideo();
        view.onChannelSelected();
    }

    /**
     * Sets the analytics page, then cues a first item from the channel's source. Channel types
     * other than Broadcast, Mix and Downloads load nothing. Loader errors are only logged.
     */
    public void loadDefaultVideo() {
        Channel channel = channelState.getChannel();
        trackChannelPage(channel);
        if (channel instanceof BroadcastChannel) {
            addSubscription(bucketContentLoader
                    .getChannelItems((BroadcastChannel) channel)
                    .map(ChannelListMapper.create(titleFormatter))
                    .subscribe(i -> setDefaultVideo(i), error -> timber.log.Timber.e(error,
                            "Error loading default video for broadcast channel")));
        }
        else if (channel instanceof MixChannel) {
            addSubscription(bucketContentLoader
                    .getLoadedItems()
                    .map(ChannelListFilter.create(titleFormatter))
                    .subscribe(i -> setDefaultVideo(i), error -> timber.log.Timber.e(error,
                            "Error loading default video for mix channel")));
        }
        else if (channel instanceof DownloadsChannel) {
            addSubscription(channelState.observeDownloads()
                    .subscribe(download -> {
                        if (download != null) {
                            DownloadedEpisode2 item = titleFormatter.formatClipItem(
                                    DownloadedEpisode2.fromDownloadRecord(download));
                            if (!item.equals(view.getCurrentItem()))
                                setDefaultVideo(Collections.<PlayerItem>singletonList(item));
                        } else {
                            view.clearPlayer();
                        }
                    }, error -> timber.log.Timber.e(error,
                            "Error loading default video for downloads channel")));
        }
    }

    /**
     * Cues only when the view holds no item, so this method never replaces a loaded one. The list
     * must be non-empty.
     */
    private void setDefaultVideo(List<? extends PlayerItem> items) {
        if (view.getCurrentItem() == null) {
            view.cueEpisode(items.get(0).getUrl());
            view.cueItems(items, channelState.getChannel().getTintColor());
        }
    }

    /**
     * Mix is checked on the argument and the other types on HomeState's channel; called from
     * loadDefaultVideo, both are the same. Any other channel type throws.
     */
    private void trackChannelPage(Channel channel) {
        AnalyticsPage analyticsPage;
        Channel channelToFilterOn = channelState.getChannel();

        if (channel instanceof MixChannel) {
            analyticsPage = AnalyticsPage.MIX_PAGE;
        } else if (channelToFilterOn instanceof BroadcastChannel) {
            analyticsPage = AnalyticsPage.CHANNEL_PAGE;
        } else if (channelToFilterOn instanceof DownloadsChannel) {
            analyticsPage = AnalyticsPage.SAVED_EPISODES_PAGE;
        } else if (channelToFilterOn instanceof GamesChannel) {
            analyticsPage = AnalyticsPage.PLAY_PAGE;
        } else {
            throw new IllegalStateException("Analytics page not defined for Channel: " + channelToFilterOn.getClass().getSimpleName());
        }
        view.setAnalyticsPage(analyticsPage);
    }

    /**
     * Adds the subscription to subscriptions, for clearing on channel change, and registers it for
     * release at stop.
     */
    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
        unsubscribeOnStop(subscription);
    }

    /**
     * Returns true only when playback started, which needs the first item to be new (or the view
     * to ask for a restart) and not expired. An expired first item stops playback, shows an error
     * and unmutes; the rest of the list is not checked.
     */
    private boolean playVideos(List<? extends PlayerItem> items) {
        PlayerItem item = items.get(0);
        if (!item.equals(view.getCurrentItem()) || view.shouldRestartPlayback()) {
            view.stopPlayback();
            if (!isExpired(item)) {
                sounds.onVideoStart(200);
                view.playEpisode(item.getUrl());
                view.playItems(items, channelState.getChannel().getTintColor());
                return true;
            } else {
                view.showError(GenericError.EPISODE_EXPIRED.toErrorModel());
                view.setMuted(false);
            }
        }
        return false;
    }

    public void onMuteClick() {
        // Resizes only when wasPlaying is false and the view allows it. The resize sound plays
        // either way.
        if (!wasPlaying) {
            if (view.canResizePlayer())
                view.setPlayerMaximised(!view.isPlayerMaximised());
        }
        sounds.onPlayerResize();
    }

    private void onHomeStateChanged(SheetState state) {
        // The channel switcher is shown only when there are at least two visible channels. A page
        // deferred by showPage opens here once and is then cleared.
        if (state == SheetState.MINIMISED) {
            if (channelFilter.getVisibleChannels().size() > 1) {
                view.showChannelSwitcher();
            } else {
                view.hideChannelSwitcher();
            }

            if (pendingQuery != null) {
                view.openPage(pendingQuery);
                pendingQuery = null;
            }
        } else if (state == SheetState.RESIZING) {
            view.hideChannelSwitcher();
        }
    }

    /**
     * The screen the presenter drives: Observables supply user and player events, void methods
     * update the screen, and getters report player state synchronously.
     */
    public interface HomeView {
        void setChannels(List<Channel> channels, int selectedPosition);

        Observable<Void> closeClicks();

        void finish();

        Observable<Boolean> loadingChanges();

        Observable<Void> playbackFailures();

        Observable<String> errorCodes();

        Observable<Void> gamesClicks();

        Observable<Void> homeClicks();

        Observable<Void> controlsHidden();

        Observable<Void> controlsShown();

        void setMaxButtonVisible(boolean showMaxButton);

        void setHomeVisible(boolean showHome);

        Observable<Void> muteClicks();

        Observable<Void> previousClicks();

        Observable<Void> nextClicks();

        Observable<Void> searchClicks();

        Observable<ChannelScrollView.PageScrollEvent> pageScrollEvents();

        Observable<Channel> channelSelections();

        void setAnalyticsPage(AnalyticsPage page);

        void playEpisode(String episodeUrl);

        Observable<Show> showSelections();

        Observable<Pair<List<PlayerItem>, AnalyticsPage>> videoSelections();

        Observable<PlayerItem> playerItemSelections();

        void cueItems(List<? extends PlayerItem> playerItem, int tintColor);

        void setMuted(boolean isMuted);

        Observable<SheetState> sheetStateChanges();

        Observable<Boolean> playerVisibilityChanges();

        void setPreviousEnabled(boolean enabled);

        void setSeekEnabled(boolean enabled);

        void setPreviousVisible(boolean enabled);

        void setNextVisible(boolean enabled);

        void playItems(List<? extends PlayerItem> playerItem, int tintColor);

        void setPlaybackControls(boolean showContent);

        void setPlayerMaximised(boolean maximised);

        boolean canResizePlayer();

        boolean isPlayerMaximised();

        void onDownloadsSelected();

        void setNextEnabled(boolean enabled);

        void setPlayPauseEnabled(boolean enabled);

        void cueEpisode(String episodeUrl);

        void onPageScrolled(ChannelScrollView.PageScrollEvent event, boolean searchVisible);

        Observable<PlayerItem> exitedPlayerItems();

        void stopPlayback();

        void onSignedOut();

        void onSignedIn();

        void resetPages();

        PlayerItem getCurrentItem();

        PlayerState getPlayerState();

        void clearPlayer();

        void showSleeping();

        String getRequestedChannelName();

        void showAwake();

        boolean shouldRestartPlayback();

        void onChannelSelected();

        void hideSearch();

        void updateNavigation();

        void openPage(String query);

        void showChannelSwitcher();

        void hideChannelSwitcher();

        boolean isTouchExplorationEnabled();

        void setAwake(boolean isAwake);

        void playPrevious();

        void playNext();

        void hideOverlays();

        void openShow(Show show, BroadcastChannel channel);

        void showError(ErrorModel model);

        boolean isSignInHandled();

        void showChannel(Channel channel);

        void setPersona(Persona persona);

        void switchPersona(Persona persona);

        void openSearch(Avatar avatar);
    }

    private boolean isExpired(PlayerItem item) {
        // Null counts as not expired. Expired means expiry time strictly before the clock: an
        // expiry of 1000 at clock 1000 is still playable.
        return item != null && item.getExpiryTime() < clock.call();
    }

    public void onPreviousClick(){
        // Overlays are hidden before skipping, and the skip sound follows.
        view.hideOverlays();
        view.playPrevious();
        sounds.onSkip();
    }

    public void onNextClick(){
        view.hideOverlays();
        view.playNext();
        sounds.onSkip();
    }

    // While the player is maximised the page is opened once the sheet is minimised
    private void showPage(String name) {
        if (view.isPlayerMaximised()) {
            pendingQuery = name;
            view.setPlayerMaximised(false);
        } else {
            view.openPage(name);
        }
    }

    /**
     * Unlike setDefaultVideo, this cues even when an item is loaded. The list must be non-empty.
     */
    public void onVideoListChanged(List<PlayerItem> items) {
        view.cueEpisode(items.get(0).getUrl());
        view.cueItems(items, channelState.getChannel().getTintColor());
    }

    public void onPersonaChanged(Persona persona) {
        // Compares ids with the persona given at construction, so only a different profile
        // triggers a switch.
        if (!this.persona.getId().equals(persona.getId())) {
            view.switchPersona(persona);
        }
    }

    public void onDownloadsClick() {
        view.onDownloadsSelected();
        showPage("Downloads");
    }

    public void onDownloadsDeleted(String[] assetIds) {
        Download download = channelState.getDownload();
        // Clears the player and HomeState's download only when the held download's asset id is
        // among those deleted. With no held download, nothing happens.
        if (download != null && Arrays.asList(assetIds)
                .contains(download.getDownloadInfo().getAssetId())) {
            view.clearPlayer();
            channelState.setDownload((DrmDownload)null);
        }
    }

    public void onBuddyClick() {
        // Plays the sound for the active persona's buddy, which is read at click time.
        sounds.onBuddyClick(profileRepository.getActivePersona().getBuddy());
    }
}
