/*
 * Drives one player screen over a queue of episodes. onViewCreated plays the queue's first
 * episode. play() resolves a stream, or takes a saved download directly, and hands PlaybackParams
 * to the PlayerPresenter. PlaybackListener turns player events into view, view-model and reporting
 * calls. The UpNextQueue is built with this presenter and calls back through the UpNextable
 * methods; moving on closes this screen and opens a new one with the rest of the list. release()
 * is the single teardown, reached from back, from that hand-off or from view destruction.
 */
package com.welravel.skykids.videoplayer;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.sky.playerframework.player.addons.config.UiConfig;
import com.sky.playerframework.player.addons.externaldisplaycheck.ExternalDisplayCheckPresenter;
import com.sky.playerframework.player.addons.playerui.playerpresenter.PlayerPresenter;
import com.sky.playerframework.player.coreplayer.EmptyPlayerListener;
import com.sky.playerframework.player.coreplayer.Player;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.welravel.service.dataservice.model.DownloadedEpisode;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.PlaybackDetails;
import com.welravel.skykids.analytics.StatsReporter;
import com.welravel.skykids.analytics.VideoAnalytics;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.drm.PlaybackResolver;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GenericError;
import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.comscore.VideoItemComscoreKt;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.measurement.EventRecorder;
import com.welravel.skykids.player.EpisodeItem;
import com.welravel.skykids.player.PlayerException;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.TitleFormatter;
import com.welravel.skykids.util.VersionProvider;
import com.welravel.skykids.videoplayer.queue.UpNextQueue;
import com.welravel.skykids.videoplayer.ui.footer.KidsBasicPlayerControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * The phone player: plays a list of episodes in turn through the framework's player view, offers
 * the next one near the end of each (the up next prompt), and reports playback to the trackers.
 * The controls talk to it through the shared VideoPlayerViewModel.
 */
public class VideoPlayerPresenter extends BasePresenter
        implements UpNextQueue.UpNextable<Episode>, ExternalDisplayCheckPresenter.Callback {

    /** The system UI comes back on a swipe; it is hidden again after this delay. */
    private static final long HIDE_SYSTEM_UI_DELAY_MILLIS = 3000;

    /**
     * The screen this presenter drives. Its Observables are subscribed on each start and dropped
     * on stop through unsubscribeOnStop.
     */
    public interface View {
        void setPlayerHeaderEpisode(Episode episode);

        Observable<Void> onTouch();

        Observable<Unit> onUpNextClicked();

        Observable<Void> onBackClicked();

        Observable<Boolean> onSystemUiVisibilityChanged();

        void showError(ErrorModel errorModel);

        void setupExternalDisplayChecker(ExternalDisplayCheckPresenter externalDisplayCheckPresenter,
                                         ExternalDisplayCheckPresenter.Callback callback);

        void addProgressView(PlayerPresenter playerPresenter);

        void addPreviewImage(String imageUrl);

        void setPreviewImageVisibility(boolean visible);

        void hideSystemUi();

        void showUpNext(PlayerItem nextVideo, boolean shouldShowAgeRatingBadge);

        void hideUpNext();

        void goToVideoPlayer(List<Episode> list);

        void finish();
    }

    private final View view;
    private final VersionProvider versionProvider;
    private final ExternalDisplayCheckPresenter externalDisplayCheck;
    private final Player player;
    private final ErrorResolver errorResolver;
    private final VideoPlayerViewModel viewModel;
    private final SpsRepository spsRepository;
    private final VideoAnalytics videoAnalytics;
    private final StatsReporter statsReporter;
    private final PlaybackResolver playbackResolver;
    private final Scheduler ioScheduler;
    private final AnalyticsTracker analyticsTracker;
    private final ConfigRepository configRepository;
    private final Scheduler uiScheduler;
    private final Scheduler computationScheduler;
    private final EventRecorder eventRecorder;
    /**
     * Copied unchanged into every PlaybackParams this presenter builds.
     */
    private final int targetBandwidth;
    private final PersonaRepository2 personaRepository;
    private final DownloadsRepository downloadsRepository;
    /** Where each episode was left, for the active persona: playback resumes there. */
    private final VideoPositionTracker positionTracker;
    /** Numbers the up-next card's episode, as the header numbers the playing one. */
    private final TitleFormatter titleFormatter;

    /**
     * Built in the constructor over the same player this presenter listens to. It performs the
     * play, pause, seek, duration and position calls.
     */
    private final PlayerPresenter playerPresenter;
    /**
     * Built from the constructor's episode list with this presenter as its callback; onViewCreated
     * plays its first().
     */
    private final UpNextQueue<Episode> upNextQueue;
    /** Held here: the player keeps its listeners weakly. */
    private final PlaybackListener playbackListener = new PlaybackListener();

    /**
     * The episode and item loaded by the latest play(). The listener, the replay handler and
     * release() all read them, so they are null until onViewCreated has run.
     */
    private Episode currentEpisode;
    private PlayerItem currentItem;
    /**
     * False from each play() until the player first reports PLAYING for that episode. It decides
     * whether reporting sessions start and whether release() saves a position.
     */
    private boolean started;
    /**
     * Set once by release() and never cleared, so teardown runs at most once, even when close() or
     * playNextItem() is followed by onViewDestroyed().
     */
    private boolean closed;
    /**
     * Starts empty, so the first play() can unsubscribe it with no null check.
     */
    private Subscription resolveSubscription = Subscriptions.empty();

    public VideoPlayerPresenter(View view, VersionProvider versionProvider,
                                ExternalDisplayCheckPresenter externalDisplayCheck, Player player,
                                ErrorResolver errorResolver, VideoPlayerViewModel viewModel,
                                List<Episode> episodes, SpsRepository spsRepository,
                                VideoAnalytics videoAnalytics, StatsReporter statsReporter,
                                PlaybackResolver playbackResolver, KidsBasicPlayerControl basicPlayerControl,
                                Scheduler ioScheduler, AnalyticsTracker analyticsTracker,
                                ConfigRepository configRepository, Scheduler uiScheduler,
                                Scheduler computationScheduler, UiConfig uiConfig,
                                EventRecorder eventRecorder, int targetBandwidth,
                                PersonaRepository2 personaRepository, DownloadsRepository downloadsRepository,
                                VideoPositionTracker positionTracker, TitleFormatter titleFormatter) {
        this.view = view;
        this.versionProvider = versionProvider;
        this.externalDisplayCheck = externalDisplayCheck;
        this.player = player;
        this.errorResolver = errorResolver;
        this.viewModel = viewModel;
        this.spsRepository = spsRepository;
        this.videoAnalytics = videoAnalytics;
        this.statsReporter = statsReporter;
        this.playbackResolver = playbackResolver;
        this.ioScheduler = ioScheduler;
        this.analyticsTracker = analyticsTracker;
        this.configRepository = configRepository;
        this.uiScheduler = uiScheduler;
        this.computationScheduler = computationScheduler;
        this.eventRecorder = eventRecorder;
        this.targetBandwidth = targetBandwidth;
        this.personaRepository = personaRepository;
        this.downloadsRepository = downloadsRepository;
        this.positionTracker = positionTracker;
        this.titleFormatter = titleFormatter;
        this.playerPresenter = new PlayerPresenter(player, basicPlayerControl, uiConfig);
        this.upNextQueue = new UpNextQueue<>(episodes, this);
        // Registered here and removed only in release().
        player.addListener(playbackListener);
    }

    @Override
    public void onViewCreated() {
        // The progress view and the external display check are wired before the first episode is
        // played.
        view.addProgressView(playerPresenter);
        view.setupExternalDisplayChecker(externalDisplayCheck, this);
        play(upNextQueue.first());
    }

    @Override
    public void onViewStarted() {
        unsubscribeOnStop(view.onBackClicked().subscribe(ignored -> close()));
        unsubscribeOnStop(view.onUpNextClicked().subscribe(ignored -> upNextQueue.upNextClicked()));
        unsubscribeOnStop(view.onTouch().subscribe(ignored -> view.hideSystemUi()));
        // Only visible events count, and each one restarts the 3000 ms wait on the computation
        // scheduler. Visible at 0 and again at 2000 hides the UI at 5000; observeOn then moves
        // that call to the UI scheduler.
        unsubscribeOnStop(view.onSystemUiVisibilityChanged()
                .filter(visible -> visible)
                .debounce(HIDE_SYSTEM_UI_DELAY_MILLIS, TimeUnit.MILLISECONDS, computationScheduler)
                .observeOn(uiScheduler)
                .subscribe(visible -> view.hideSystemUi()));
        // The buddy handle on the seek bar is let go: playback moves there.
        unsubscribeOnStop(viewModel.onBuddyHandleReleased().subscribe(position -> {
            // The seek happens first, and then the queue is given the same position.
            playerPresenter.seekTo(position);
            upNextQueue.scrubbedToPosition(position);
        }));
        // The replay button: the finished episode plays again from the given position.
        unsubscribeOnStop(viewModel.onReplayTriggered().subscribe(position -> {
            // The queue's up next state is cleared before the restart. updatedStartPosition
            // carries the position into play(), which starts there when the position is above
            // zero.
            upNextQueue.resetUpNextState();
            play(currentEpisode.updatedStartPosition(position));
        }));
    }

    @Override
    public void onViewPaused() {
        super.onViewPaused();
        // Pauses only while playing, so a view pause during loading or an existing pause sends the
        // player nothing.
        if (playerPresenter.isPlaying()) {
            playerPresenter.pause();
        }
    }

    @Override
    public void onViewDestroyed() {
        release();
    }

    private void play(Episode episode) {
        currentEpisode = episode;
        currentItem = EpisodeItem.fromEpisode(episode);
        // Cleared so that the next PLAYING event counts as the start of this episode.
        started = false;
        view.setPlayerHeaderEpisode(episode);
        view.hideUpNext();
        if (currentItem.getImageUrl() != null) {
            view.addPreviewImage(currentItem.getImageUrl());
        }
        // The preview stays up until the listener's first PLAYING event hides it.
        view.setPreviewImageVisibility(true);
        eventRecorder.setAsset(VideoItemComscoreKt.toComscoreAsset(currentItem));
        // Captured so the callback uses this call's item even if a later play() replaces
        // currentItem.
        final PlayerItem item = currentItem;
        // Drops a resolution still running for an earlier play(), so its result cannot start an
        // outdated item.
        resolveSubscription.unsubscribe();
        // A saved episode plays its local DRM asset (by the download's record id), with no playout.
        final boolean saved = episode instanceof DownloadedEpisode;
        // Saved episodes skip the resolver and are played by record id. Other episodes are played
        // at the address the resolver emits. Resolution runs on the IO scheduler and its result is
        // handled on the UI scheduler; a failure goes to showError.
        resolveSubscription = (saved ? Observable.just("") : playbackResolver.resolvePlayback(item))
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(url -> {
                    PlaybackParams params = new PlaybackParams(url, saved ? ContentType.LOCAL_OTT_DOWNLOAD_FILE : ContentType.VOD_OTT);
                    if (saved) {
                        params.setRecordId(((DownloadedEpisode) episode).getRecordId());
                    }
                    params.setContentId(item.getContentId());
                    params.setTargetBandwidth(targetBandwidth);
                    // An episode that comes with a start position (recently viewed) starts there;
                    // otherwise where it was left last.
                    Integer start = item.getStartPosition();
                    // A start that is null or zero or less counts as none, so this persona's saved
                    // position is used instead. For example, start 0 with a saved 90000 plays from
                    // 90000. With a saved 0, the check below leaves the play position unset.
                    if (start == null || start <= 0) {
                        start = positionTracker.getVideoPosition(item.getContentId(), personaRepository.getActivePersona().getId());
                    }
                    if (start > 0) {
                        params.setPlayPosition(start);
                    }
                    playerPresenter.play(params);
                    // Tracked as soon as play is requested, not when PLAYING arrives.
                    analyticsTracker.trackPlayback(item, AnalyticsPage.PLAY_PAGE);
                }, this::showError);
    }

    private void showError(Throwable error) {
        // errorResolver turns any failure, including wrapped player codes, into the model the view
        // shows.
        view.showError(errorResolver.resolve(error));
    }

    /** Back or close: playback ends and the player closes. */
    private void close() {
        // The close is tracked before teardown; finish comes last, after release() has saved the
        // position.
        videoAnalytics.trackClose();
        release();
        view.finish();
    }

    private void release() {
        if (closed) {
            return;
        }
        closed = true;
        resolveSubscription.unsubscribe();
        // Only an episode that reached PLAYING saves its position. A back press while the stream
        // is still resolving leaves the saved position untouched.
        if (started) {
            positionTracker.trackVideoPosition(new VideoPositionTracker.VideoPositionTrackerData(currentItem.getContentId(),
                    personaRepository.getActivePersona().getId(), (int) playerPresenter.getPosition(),
                    currentItem.getStartOfCredits(), currentItem.getSeriesId(), currentItem.getTitle()));
        }
        // The position is read here, before playerPresenter.release() at the end.
        eventRecorder.notifyClosed((int) playerPresenter.getPosition());
        eventRecorder.stopTracking();
        statsReporter.endSession();
        playbackResolver.reset();
        externalDisplayCheck.detach();
        // The listener is removed before the player is released.
        player.removeListener(playbackListener);
        playerPresenter.release();
    }

    @Override
    public void onExternalDisplayDetected() {
        // Playback is paused, not released. The error model comes straight from GenericError
        // rather than through errorResolver.
        playerPresenter.pause();
        view.showError(GenericError.SECOND_SCREEN_DETECTED.toErrorModel());
    }

    // region UpNextable

    @Override
    public void hideUpNext() {
        view.hideUpNext();
    }

    @Override
    public void showUpNext(Episode episode) {
        // The episode is wrapped in a one-element list because the formatter takes lists, and
        // element 0 is its formatted copy. The badge flag is read from the configuration on every
        // call.
        view.showUpNext(EpisodeItem.fromEpisode(titleFormatter.formatEpisodeTitles(Collections.singletonList(episode)).get(0)), configRepository.getConfiguration().isAgeRatingBadgesEnabled());
    }

    @Override
    public int getCurrentPlaybackDuration() {
        // Gives the queue the current duration as the player presenter reports it.
        return playerPresenter.getDuration();
    }

    /** The rest of the list opens in a new player; this one closes. */
    @Override
    public void playNextItem(List<? extends Episode> episodes) {
        // release() runs first, so this episode's position is saved and its sessions end before
        // the new player opens with a copy of the list.
        release();
        view.goToVideoPlayer(new ArrayList<>(episodes));
        view.finish();
    }

    // endregion

    private class PlaybackListener extends EmptyPlayerListener {

        @Override
        public void onPlaybackEvent(PlaybackEvent playbackEvent) {
            // Every event reaches the view model first, whatever the switch below does.
            viewModel.setPlayerPlaybackState(playbackEvent);
            // Read once per event and used by every report in the branch.
            int position = (int) playerPresenter.getPosition();
            switch (playbackEvent) {
                case PLAYING:
                    // False on the first PLAYING after play() and true on later ones, such as
                    // after a pause.
                    boolean resumed = started;
                    if (!started) {
                        started = true;
                        view.setPreviewImageVisibility(false);
                        viewModel.setPlaybackStarted();
                        videoAnalytics.trackStart(player, currentEpisode);
                        // Any session still open, such as one from before a replay, is ended
                        // before the new one starts.
                        statsReporter.endSession();
                        statsReporter.startSession(new PlaybackDetails(currentItem.getContentId(),
                                currentItem.getSeriesId(), null, currentItem.getTitle(), null,
                                player.getPlayerName(), player.getPlayerVersion()));
                        eventRecorder.startTracking();
                    }
                    statsReporter.reportPlaying(position, resumed);
                    eventRecorder.notifyPlaying(position);
                    break;
                case PAUSED:
                    videoAnalytics.trackStop(player);
                    statsReporter.reportPaused(position);
                    eventRecorder.notifyPaused(position);
                    break;
                case COMPLETE:
                    // started stays true, so a later release() still saves this episode's
                    // position.
                    viewModel.setPlaybackCompleted();
                    statsReporter.reportCompleted(position);
                    eventRecorder.notifyStopped(position);
                    // The stream's session and heartbeat end with it (a replay opens a new one).
                    playbackResolver.reset();
                    break;
                default:
                    break;
            }
        }

        /** The current time (the framework's notifier sends it as onSeekComplete). */
        @Override
        public void onSeekComplete(int positionMillis) {
            upNextQueue.onCurrentTimeUpdated(positionMillis, true);
        }

        @Override
        public void onPlaybackError(PlaybackError playbackError, int errorCode) {
            // The integer code becomes the framework's error code value, wrapped so that showError
            // and errorResolver handle it like any other failure.
            showError(new PlayerException(NexPlayer.NexErrorCode.fromIntegerValue(errorCode)));
        }
    }
}
