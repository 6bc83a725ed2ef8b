/*
 * Drives a show page: on each lifecycle start it shows the active persona's avatar, then
 * subscribes to the view's input streams and to shared ShowEvents streams, registering every
 * subscription through unsubscribeOnStop. Episode data takes two paths. The full episode list is
 * loaded into episodeListSubject, and later episode picks are matched against it. While nothing is
 * current, the newest series episodes are shown as defaults. Expiry is judged by comparing an
 * item's expiry time with the injected clock; expired items stop playback and show an error
 * instead of playing, and SleepModeScheduler state toggles the controls and the sleep overlay.
 */
package com.welravel.skykids.shows;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsEvent;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.analytics.AnalyticsPageEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GenericError;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerItemUtils;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.TitleFormatter;
import com.welravel.skykids.widget.page.PageSection;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.Observable;

import java.util.List;

public class ShowPagePresenter extends BasePresenter
{
    private final ShowPageView view;
    /**
     * Holds the latest full list of filtered, title-formatted episodes. As a BehaviorSubject it
     * replays that list to late subscribers, and hasValue() tells loadEpisodes whether the full
     * load can be skipped.
     */
    private final rx.subjects.BehaviorSubject<List<PlayerItem>> episodeListSubject = rx.subjects.BehaviorSubject.create();
    private final ShowEvents showEvents;
    private final AnalyticsTracker analytics;
    private final SeriesLoader seriesLoader;
    private final PersonaRepository2 profileProvider;
    private final ChannelFilter channelFilter;
    private final ErrorResolver errorResolver;
    private final Analytics sounds;
    private final rx.Scheduler subscribeScheduler;
    private final rx.Scheduler observeScheduler;
    private final TitleFormatter titleFormatter;
    /**
     * Supplies the current time for isExpired, so it must use the same units as
     * PlayerItem.getExpiryTime.
     */
    private final Func0<Long> clock;
    private final SleepModeScheduler sleepModeManager;

    public ShowPagePresenter(ShowPageView view,
                             ShowEvents showEvents,
                             AnalyticsTracker analytics,
                             SeriesLoader seriesLoader,
                             PersonaRepository2 profileManager,
                             ChannelFilter channelFilter,
                             ErrorResolver errorResolver,
                             Analytics sounds,
                             rx.Scheduler observeScheduler,
                             rx.Scheduler subscribeScheduler,
                             TitleFormatter titleFormatter,
                             Func0<Long> clock,
                             SleepModeScheduler sleepModeManager)
    {
        this.view = view;
        this.showEvents = showEvents;
        this.analytics = analytics;
        this.seriesLoader = seriesLoader;
        this.profileProvider = profileManager;
        this.channelFilter = channelFilter;
        this.errorResolver = errorResolver;
        this.sounds = sounds;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.titleFormatter = titleFormatter;
        this.clock = clock;
        this.sleepModeManager = sleepModeManager;
    }

    @Override
    public void onLifecycleStart()
    {
        super.onLifecycleStart();
        // The persona is read again on every start, so a persona change between a stop and the
        // next start shows the new avatar.
        view.showAvatar(profileProvider.getActivePersona().getAvatar());
        bindStreams();
    }

    private void bindStreams()
    {
        // Clears a player item that expired while the page was stopped. This runs before
        // loadEpisodes, which checks getCurrentItem to decide whether to load default episodes.
        if (view.getCurrentItem() != null && isExpired(view.getCurrentItem()))
        {
            view.clearPlayer();
        }

        loadEpisodes();

        // Close stops playback, finishes the page and tracks the close; unlike back presses and
        // item picks, it is not filtered by sleep mode.
        unsubscribeOnStop(view.closeClicks().subscribe(v ->
        {
            view.stopPlayback();
            view.finish();
            analytics.trackSimpleEvent(AnalyticsEvent.SHOW_PAGE_CLOSE);
        }));

        // Back presses are ignored while sleeping, so back cannot leave the page during sleep
        // mode.
        unsubscribeOnStop(view.backPresses().filter(v -> !view.isSleeping()).subscribe(v ->
        {
            view.stopPlayback();
            view.finish();
        }));

        // Item taps are dropped while sleeping. An unexpired item plays by its content id; an
        // expired one stops playback, shows the expiry error and hides the overlay.
        unsubscribeOnStop(view.itemSelections()
                .filter(item -> !view.isSleeping())
                .subscribe(item -> {
                    if (!isExpired(item)) {
                        view.playUrl(item.getContentId());
                    } else {
                        view.stopPlayback();
                        view.show(GenericError.EPISODE_EXPIRED.toErrorModel());
                        view.setOverlayVisible(false);
                    }
                }));

        // On each expiry check, the current item is stopped and the expiry error is shown once the
        // clock passes its expiry time; a null current item is skipped.
        unsubscribeOnStop(view.expiryChecks().subscribe(v ->
        {
            PlayerItem episode = view.getCurrentItem();
            if (episode != null && isExpired(episode))
            {
                view.stopPlayback();
                view.show(GenericError.EPISODE_EXPIRED.toErrorModel());
            }
        }));

        // Each episode event is paired with the latest full list, and
        // PlayerItemUtils.subListFromId builds the list handed to playEpisode, whose first element
        // is treated as the picked episode. withLatestFrom drops episode events that arrive before
        // episodeListSubject holds a list.
        unsubscribeOnStop(
                showEvents.episodeObservable()
                        .withLatestFrom(episodeListSubject, (playerItem, playerItems) -> PlayerItemUtils.subListFromId(playerItem.getAssetId(), playerItems))
                        .filter(playerItems -> !view.isSleeping())
                        .subscribe(playerItems -> {
                            // Only the first item's expiry is checked. Playback is tracked before
                            // playEpisode, so it is recorded even when playEpisode decides not to
                            // restart.
                            if (!isExpired(playerItems.get(0))) {
                                analytics.trackPlayback(playerItems.get(0), view.getAnalyticsPage());
                                playEpisode(playerItems);
                            } else {
                                view.stopPlayback();
                                view.show(GenericError.EPISODE_EXPIRED.toErrorModel());
                            }
                        })
        );

        unsubscribeOnStop(
                showEvents.closeObservable().subscribe(v -> view.refresh())
        );

        // An expand event reruns loadEpisodes: the full list is fetched only if the subject is
        // still empty, but defaults load again whenever nothing is current.
        unsubscribeOnStop(
                showEvents.expandObservable().subscribe(v -> loadEpisodes())
        );

        // Page-section events are reduced to their position and passed to ShowPageIntAction, which
        // scrolls the view to it.
        unsubscribeOnStop(
                showEvents.pageObservable()
                        .map(PageSection::getPosition)
                        .subscribe(ShowPageIntAction.create(view))
        );

        // Each show emission sets the view's asset id from the show's large image URL, hides the
        // overlay and tracks a SHOW event.
        unsubscribeOnStop(showEvents.showObservable().subscribe(showData -> {
            view.setAssetId(showData.getLargeImageUrl());
            view.setOverlayVisible(false);
            analytics.trackShowAction(AnalyticsPageEvent.SHOW, showData);
        }));

        // A retry resets the player only when the current item has expired, whereas a reset
        // request always resets it.
        unsubscribeOnStop(view.retryRequests().subscribe(v -> retryIfExpired()));

        unsubscribeOnStop(view.resetRequests().subscribe(v -> resetPlayback()));

        // Controls are disabled while viewing is true. The sleep-state subscription below also
        // sets controls, so whichever emits last decides.
        unsubscribeOnStop(view.viewingChanges()
                .subscribe(viewing -> {
                    view.setControlsEnabled(!viewing);
                })
        );

        // observeOn moves sleep-state handling onto observeScheduler before it touches the view.
        // States other than AWAKE and SLEEPING change nothing.
        unsubscribeOnStop(
                sleepModeManager.observeSleepState(profileProvider.getActivePersona())
                        .observeOn(observeScheduler)
                        .subscribe(state -> {
                            if (state.getState() == SleepModeScheduler.SleepState.AWAKE) {
                                view.setControlsEnabled(true);
                                view.hideSleepMode();
                            } else if (state.getState() == SleepModeScheduler.SleepState.SLEEPING) {
                                view.setControlsEnabled(false);
                                view.showSleepMode();
                            }
                        })
        );
    }

    @Override
    public void onLifecycleDestroy()
    {
        super.onLifecycleDestroy();
        // Clears the page title that playEpisode sets on ShowEvents.
        showEvents.setPageTitle(null);
    }

    /**
     * isExpired treats null as not expired, so when no item is current a retry resets nothing.
     */
    void retryIfExpired()
    {
        if (isExpired(view.getCurrentItem()))
        {
            resetPlayback();
        }
    }

    /**
     * Stops, clears and then reloads the player, in that order; reset requests and retryIfExpired
     * both use it.
     */
    private void resetPlayback()
    {
        view.stopPlayback();
        view.clearPlayer();
        view.reloadPlayer();
    }

    /**
     * The first element of the list is the chosen episode, and the whole list goes to the view.
     * The loading indicator is hidden even when no restart happens.
     */
    private void playEpisode(List<? extends PlayerItem> episodes)
    {
        view.setLoading(false);

        PlayerItem episode = episodes.get(0);
        // only restart when another episode is picked or the current one has finished
        if (!episode.equals(view.getCurrentItem()) || view.isPlaybackComplete())
        {
            // The title is set to the episode's content id; onLifecycleDestroy clears it again.
            showEvents.setPageTitle(episode.getContentId());
            view.stopPlayback();
            view.clearPlayer();
            view.playEpisodes(episodes);
            // The select sound is requested with 200 as its delay, after the new playback has been
            // started.
            sounds.playSelectShowEpisodeDelayed(200);
        }
    }

    /**
     * Runs two independent loads: the full episode list, skipped once episodeListSubject holds a
     * value, and the default episodes, loaded only while no item is current.
     */
    private void loadEpisodes()
    {
        // The subject keeps its value across stop and start, so the full list is fetched once it
        // is missing and not again. A failed fetch is only logged, leaving the subject empty, so
        // the next call tries again.
        if (!episodeListSubject.hasValue())
        {
            // flatMap does not cancel an earlier fetch when a new show arrives. Each result is
            // filtered by channel, has its titles formatted and is converted to player items. The
            // chain has no observeOn, so the subject receives the list on whatever thread upstream
            // emits on.
            unsubscribeOnStop(showEvents.showObservable()
                    .subscribeOn(subscribeScheduler)
                    .flatMap(showData -> seriesLoader.getAllEpisodes(showData.getShow()))
                    .map(ShowPageListMapper.create(channelFilter))
                    .map(ShowPageListSorter.create(titleFormatter))
                    .map(episodes -> PlayerItemUtils.toEpisodeItems((List<com.welravel.service.dataservice.model.Episode>) episodes))
                    .subscribe(ShowPageListSubjectAction.create(episodeListSubject),
                            (Action1<Throwable>) error -> timber.log.Timber.e(error, "Error loading episodes")
                    ));
        }

        // Defaults are requested only when the player holds nothing, so a playing item is not
        // replaced.
        if (view.getCurrentItem() == null)
        {
            view.setLoading(true);
            // switchMap drops a pending newest-episodes request when a newer show arrives. Results
            // move to observeScheduler before touching the view. Errors pass through
            // ErrorHandlerAction.of(errorResolver) in doOnError, then the error callback logs them
            // and hides loading.
            unsubscribeOnStop(showEvents.showObservable()
                    .switchMap(showData -> seriesLoader.getNewestSeriesEpisodes(showData.getShow()))
                    .map(ShowPageListTransformer.create(channelFilter))
                    .map(EpisodeListMapper.of(titleFormatter))
                    .map(episodes -> PlayerItemUtils.toEpisodeItems((List<com.welravel.service.dataservice.model.Episode>) episodes))
                    .observeOn(observeScheduler)
                    .doOnError(ErrorHandlerAction.of(errorResolver))
                    .subscribe(list ->
                            {
                                // Checked again because an episode may have started while the
                                // request was in flight; in that case the defaults are discarded.
                                if (view.getCurrentItem() == null)
                                {
                                    view.setLoading(false);
                                    view.showDefaultEpisodes((List<? extends PlayerItem>) list);
                                }
                            },
                            throwable ->
                            {
                                timber.log.Timber.e((Throwable) throwable, "Error getting default video for show");
                                view.setLoading(false);
                            }
                    ));
        }
    }

    void onRetry()
    {
        view.reloadContent();
    }

    /**
     * Plays the active persona's buddy sound; the persona is looked up when this is called.
     */
    void updateBuddy()
    {
        sounds.playBuddy(profileProvider.getActivePersona().getBuddy());
    }

    private boolean isExpired(PlayerItem item)
    {
        // Null counts as not expired. For example, expiry 1000 with clock 1001 is expired, but
        // expiry 1000 with clock 1000 is not, because the test is strictly less than.
        return item != null && item.getExpiryTime() < clock.call();
    }

    /**
     * Contract the page view fulfils: the Observable methods are input streams the presenter
     * subscribes to, and the rest are commands and queries it calls.
     */
    public interface ShowPageView extends ErrorPresenter
    {
        void playUrl(String assetId);

        void setAssetId(String assetId);

        void showAvatar(Avatar avatar);

        Observable<PlayerItem> itemSelections();

        AnalyticsPage getAnalyticsPage();

        void showDefaultEpisodes(List<? extends PlayerItem> episodes);

        void playEpisodes(List<? extends PlayerItem> episodes);

        void scrollToSection(int position);

        void reloadPlayer();

        PlayerItem getCurrentItem();

        void clearPlayer();

        void stopPlayback();

        boolean isPlaybackComplete();

        void setLoading(boolean visible);

        void setOverlayVisible(boolean visible);

        void reloadContent();

        void refresh();

        Observable<Void> retryRequests();

        Observable<Void> resetRequests();

        Observable<Boolean> viewingChanges();

        void showSleepMode();

        boolean isSleeping();

        Observable<Void> backPresses();

        Observable<Void> closeClicks();

        Observable<Void> expiryChecks();

        void setControlsEnabled(boolean active);

        void hideSleepMode();

        void finish();
    }
}
