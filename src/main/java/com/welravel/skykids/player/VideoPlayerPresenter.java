/*
 * Presents a video in a player view and steers it through a stateless4j state machine, from a load
 * request to a closed player. openVideo starts or queues a request. Entering LOADING runs
 * loadVideo, whose stream resolution runs on the io scheduler and fires OPEN_VIDEO on the main
 * scheduler. The view's PlayerListener callbacks then fire VIDEO_OPENED, VIDEO_RESUMED,
 * VIDEO_PAUSED, CLOSE_VIDEO or VIDEO_CLOSED. A request that arrives while a close is in progress
 * waits in pendingVideo and is opened when INITIAL is entered again. The same callbacks update
 * progress, controls and sounds, and relay positions to the stats reporter, event recorder,
 * analytics and core player dispatcher, all sharing currentVideo, currentPosition and
 * controlsActive.
 */
package com.welravel.skykids.player;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.StatsReporter;
import com.welravel.skykids.analytics.VideoAnalytics;
import com.welravel.skykids.analytics.PlaybackDetails;
import com.welravel.skykids.comscore.VideoItemComscoreKt;
import com.welravel.skykids.measurement.EventRecorder;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.drm.PlaybackResolver;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GenericError;
import com.welravel.skykids.common.error.Type;
import com.welravel.skykids.player.secondscreen.SecondScreenMonitor;
import com.welravel.skykids.player.nexplayer.PlayerListener;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.DeviceInfo;
import com.welravel.skykids.videoplayer.VideoPositionTracker;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.sky.playerframework.player.coreplayer.api.player.AlternativeStream;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfig;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventSource;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.PlayerEventDispatcher;
import com.sky.playerframework.player.tracking.PlayerTracker;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Func2;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.welravel.skykids.player.PlayerCommand.*;
import static com.welravel.skykids.player.PlayerState.*;

public class VideoPlayerPresenter extends BasePresenter implements PlayerListener, PlayerInterface  {

    /**
     * Contract the presenter drives; the view also feeds input back through the observe methods
     * and through the PlayerListener set in loadVideo.
     */
    public interface PlayerView extends ErrorPresenter {

        void setVideoPlayerListener(PlayerListener playerListener);

        void setCurrentTimePosition(int timePosition);

        void setTitleAndSubtitle(String title, String subtitle);

        void setBufferedTime(int timePosition);

        void setSeekPosition(int timePosition);

        void updateProgress(int currentPosition, int duration);

        void updateVolume(int volume);

        void setVolumeLevel(int level, boolean sendBroadcast);

        void setSeekBarMaxLength(int length);

        void setPlayerControlsVisible(boolean visible);

        void setContentInformationVisible(boolean visible);

        void setCreditsVisible(boolean visible);

        void setMinimiseControlVisible(boolean visible);

        void setVolumeControlsVisible(boolean visible);

        void setVolumeAccessibility(int percentage);

        void pausePlayer();

        void setResumePosition(int seekTo);

        void setPlaybackRate(float playbackRate);

        void showPaused();

        void showPlaying();

        void showVolumeMax();

        void hideLoading();

        void setPlayingState(boolean playing, boolean controls);

        void stopPlayer();

        void closePlayer();

        void hideAllControls();

        String getPlayerName();

        String getPlayerVersion();

        /**
         * Routes the ErrorPresenter entry point to showError, so errors passed to show reach the
         * same display method as errors shown directly.
         */
        @Override
        default void show(ErrorModel errorModel) {
            showError(errorModel);
        }

        /** Not playing: the screen may turn off. */
        void allowScreenOff();

        /** Playing: the screen stays on. */
        void keepScreenOn();

        /** A tap hides the controls when they show. */
        boolean areControlsVisible();

        boolean isAnimatingControls();

        boolean isAnimatingPlayNext();

        /** The play button is usable again (after a seek). */
        void enablePlayButton();

        void showError(ErrorModel errorModel);

        VideoInfo getStreamInfo();

        boolean canResume();

        Observable<Integer> observeVolumeDown();

        Observable<Void> observeVolumeUp();

        Observable<Void> observeScreenTap();

        void setState(PlayerState state);

        void setTitle(String name);

        int getVideoItemDuration();

    } // end of PlayerView public contract

    /**
     * Built in a field initializer, before the constructor assigns the other fields; the entry
     * actions read those fields only when a transition fires.
     */
    private final StateMachine<PlayerState, PlayerCommand> stateMachine = createStateMachine();
    private final PlayerView view;
    private final PlaybackResolver sessionManager;
    private final SecondScreenMonitor playbackController;
    private final ErrorResolver errorMapper;
    private final AnalyticsTracker eventTracker;
    private final Analytics sounds;
    private final Scheduler mainScheduler;
    private final Scheduler timerScheduler;
    private final Scheduler ioScheduler;
    private final VolumeController volumeController;

    private final PersonaRepository2 profileProvider;
    private final DeviceInfo connectivity;
    private final VideoAnalytics analytics;
    private final EventRecorder eventRecorder;
    private final VideoPositionTracker analyticsBus;
    private final PlayerEventDispatcher corePlayer;
    private final StatsReporter statsReporter;
    private final Func2<String, String, PlayerTracker> sessionFactory;
    /**
     * Request waiting for a close in progress to finish; the entry action of INITIAL opens it and
     * clears it.
     */
    private VideoRequest pendingVideo;
    /**
     * Request being loaded or played, null when there is none; onProgress and reportWatchTime then
     * do nothing and onVideoReady closes the player instead of opening it.
     */
    private VideoRequest currentVideo;
    /**
     * Set by the first non-ignored error shown for a load so later errors are not shown; loadVideo
     * clears it for each new load.
     */
    private boolean errorReported;
    /**
     * While true, togglePlayPause does nothing. Set on load, on a seek outside OPENED and when a
     * new video replaces an open one; cleared on entering OPENED, on resume, on buffer empty and
     * on close.
     */
    private boolean controlsActive;
    /**
     * Step count compared with the controller's next step in increaseVolume; set by setVolumeIndex
     * and decremented by decreaseVolume.
     */
    private int volumeIndex;

    /**
     * Both start as empty subscriptions so unsubscribe can be called before any timer or stream
     * request exists.
     */
    private Subscription controlsHideTimer = Subscriptions.empty();
    private Subscription playbackSubscription = Subscriptions.empty();

    private PlayerTracker playerSession;
    private PlayerDisplayMode screenMode = PlayerDisplayMode.IN_PAGE;

    /**
     * Last playback position from onProgress or seekTo; stats, event recorder and watch-time
     * reports all use it.
     */
    private int currentPosition = 0;

    public VideoPlayerPresenter(PlayerView view, PlaybackResolver sessionManager, SecondScreenMonitor playbackController, ErrorResolver errorMapper,
                                AnalyticsTracker eventTracker, Analytics sounds, Scheduler mainScheduler, Scheduler timerScheduler,
                                Scheduler ioScheduler, VolumeController volumeController, PersonaRepository2 profileProvider,
                                DeviceInfo connectivity, StatsReporter statsReporter, Func2<String, String, PlayerTracker> sessionFactory,
                                VideoAnalytics analytics, EventRecorder eventRecorder, VideoPositionTracker analyticsBus, PlayerEventDispatcher corePlayer) {
        this.view = view;
        this.sessionManager = sessionManager;
        this.playbackController = playbackController;
        this.errorMapper = errorMapper;
        this.eventTracker = eventTracker;
        this.sounds = sounds;
        this.mainScheduler = mainScheduler;
        this.timerScheduler = timerScheduler;
        this.ioScheduler = ioScheduler;
        this.volumeController = volumeController;

        this.profileProvider = profileProvider;
        this.connectivity = connectivity;

        this.statsReporter = statsReporter;
        this.sessionFactory = sessionFactory;
        this.analytics = analytics;
        this.eventRecorder = eventRecorder;
        this.analyticsBus = analyticsBus;
        this.corePlayer = corePlayer;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // Each subscription is handed to unsubscribeOnStop, so taps, second-screen detection and
        // volume keys are handled only until the next stop.
        unsubscribeOnStop(view.observeScreenTap().subscribe(t -> {
            updateControlsVisibility();
        }));
        // A second screen is handled as fatal: the error is shown, the current video closed and
        // the controls hidden.
        unsubscribeOnStop(playbackController.observeSecondScreen().subscribe(v -> {
            view.show(GenericError.SECOND_SCREEN_DETECTED.toErrorModel());
            sounds.playFatalError();
            closeVideo();
            hideControls();
        }));
        unsubscribeOnStop(view.observeVolumeUp().subscribe(v -> {
            eventTracker.trackSimpleEvent(AnalyticsEvent.PLAYER_VOLUME_UP);
            increaseVolume();
            sounds.playPopHigh();
        }));
        // The volume-down stream carries the new level, which decreaseVolume applies; volume-up
        // carries no value and steps up.
        unsubscribeOnStop(view.observeVolumeDown().subscribe(v -> {
            eventTracker.trackSimpleEvent(AnalyticsEvent.PLAYER_VOLUME_DOWN);
            decreaseVolume(v);
            sounds.playPopLow();
        }));
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        // reset drops the current and pending requests and closes or resets the player; the stream
        // subscription is then cancelled so a late result is not delivered afterwards.
        reset();
        playbackSubscription.unsubscribe();
    }

    @Override
    public void onLifecycleDestroy() {
        super.onLifecycleDestroy();
        // Ends the stats session started in fetchStreamUrl.
        statsReporter.endSession();
    }

    /**
     * Exposes the machine's current state to callers in the package.
     */
    PlayerState getViewState() {
        return stateMachine.getState();
    }

    /**
     * Each entry action first calls applyViewState so the view mirrors the machine. In stateless4j
     * a trigger that a state neither permits nor ignores makes fire throw by default, so callbacks
     * that can arrive in any state check it before firing.
     */
    private StateMachine<PlayerState, PlayerCommand> createStateMachine() {
        StateMachineConfig<PlayerState, PlayerCommand> builder = new StateMachineConfig<>();
        builder.configure(INITIAL)
                .onEntry(t -> {
                    applyViewState(t);
                    hideControls();
                    // INITIAL is entered again through RESET or VIDEO_CLOSED; a request queued
                    // during the close is opened then, and pendingVideo is cleared afterwards so
                    // it is opened once.
                    if (pendingVideo != null) {
                        openVideo(pendingVideo.video, pendingVideo.autoPlay);
                        pendingVideo = null;
                    }
                }).permit(LOAD_VIDEO, LOADING)
                .ignore(CLOSE_VIDEO).ignore(VIDEO_CLOSED);

        // A close during loading goes to PENDING_CLOSE; the result handler in fetchStreamUrl and
        // onVideoReady check for that state and complete the close.
        builder.configure(LOADING)
                .onEntry(t -> {
                    applyViewState(t);
                    loadVideo();
                }).permit(RESET, INITIAL)
                .permit(CLOSE_VIDEO, PENDING_CLOSE)
                .permit(OPEN_VIDEO, OPENING);

        builder.configure(OPENING)
                .onEntry(t -> {
                    applyViewState(t);
                }).permit(RESET, INITIAL)
                .permit(CLOSE_VIDEO, PENDING_CLOSE)
                .permit(VIDEO_OPENED, OPENED)
                .permit(VIDEO_RESUMED, PLAYING)
                .ignore(VIDEO_CLOSED);

        // Reached only from LOADING or OPENING by CLOSE_VIDEO. A stream result fires VIDEO_CLOSED
        // straight back to INITIAL, while onVideoReady fires CLOSE_VIDEO to go through
        // VIDEO_CLOSING.
        builder.configure(PENDING_CLOSE)
                .onEntry(t ->{
                    applyViewState(t);
                }).permit(RESET, INITIAL)
                .permit(VIDEO_CLOSED, INITIAL)
                .permit(CLOSE_VIDEO, VIDEO_CLOSING);

        // Loaded without autoplay: the screen may turn off and the controls stay up with no hide
        // timer until togglePlayPause or a seek starts playback.
        builder.configure(OPENED)
                .onEntry(t ->{
                    applyViewState(t);
                    setControlsActive(false);
                    view.allowScreenOff();
                    showControls(false);
                }).permit(VIDEO_RESUMED, PLAYING)
                .permit(CLOSE_VIDEO, VIDEO_CLOSING);

        // Second-screen monitoring runs only while in PLAYING; VIDEO_RESUMED is ignored rather
        // than re-entering, so startMonitoring is not called twice in a row.
        builder.configure(PLAYING)
                .onEntry(t ->{
                    applyViewState(t);
                    playbackController.startMonitoring();
                }).onExit(() -> {
                    playbackController.stopMonitoring();
                }).ignore(VIDEO_RESUMED)
                .permit(VIDEO_PAUSED, PAUSED)
                .permit(STOP_VIDEO, VIDEO_STOPPING)
                .permit(CLOSE_VIDEO, VIDEO_CLOSING);

        // PAUSED accepts no CLOSE_VIDEO, so closeVideo stops a paused video with STOP_VIDEO first;
        // controls stay up with no hide timer.
        builder.configure(PAUSED)
                .onEntry(t ->{
                    applyViewState(t);
                    showControls(false);
                }).permit(VIDEO_RESUMED, PLAYING)
                .permit(STOP_VIDEO, VIDEO_STOPPING);

        // The view is told to stop; a later onVideoDismissed fires CLOSE_VIDEO to move on to
        // closing, and VIDEO_CLOSED is ignored here.
        builder.configure(VIDEO_STOPPING)
                .onEntry(t ->{
                    applyViewState(t);
                    view.stopPlayer();
                }).permit(CLOSE_VIDEO, VIDEO_CLOSING)
                .ignore(VIDEO_CLOSED);

        // Releases the resolved playback session and closes the view; only VIDEO_CLOSED, from
        // onVideoCompleted, leaves this state, returning to INITIAL where any pending request
        // opens.
        builder.configure(VIDEO_CLOSING)
                .onEntry(t -> {
                    applyViewState(t);
                    sessionManager.reset();
                    view.closePlayer();
                }).permit(VIDEO_CLOSED, INITIAL);

        return new StateMachine<>(INITIAL, builder);
    }

    //region Actions

    public boolean isControlsActive() {
        return controlsActive;
    }

    /**
     * Stores the flag and forwards it to the view's playing state, always with the second argument
     * true.
     */
    void setControlsActive(boolean active) {
        controlsActive = active;
        view.setPlayingState(active, true);
    }

    /**
     * Logs the transition and pushes its destination state to the view.
     */
    private void applyViewState(final com.github.oxo42.stateless4j.transitions.Transition<PlayerState, PlayerCommand> transition) {
        Timber.v("setViewState: from: %s, trigger %s, to: %s", transition.getSource(), transition.getTrigger(), transition.getDestination());
        view.setState(transition.getDestination());
    }


    /**
     * Opens a video from a provided call
     *
     * @param video    the video to open
     * @param autoPlay controls whether playback should begin automatically once loaded
     */
    public void openVideo(PlayerItem video, boolean autoPlay) {
        // Same id as the current request: the player is resumed in place and the autoPlay argument
        // is not used.
        if (currentVideo != null && currentVideo.video.getId().equals(video.getId())) {
            tryResume();
        } else {
            VideoRequest videoRequest = new VideoRequest(video, autoPlay);
            eventRecorder.setAsset(VideoItemComscoreKt.toComscoreAsset(video));
            // From INITIAL the request loads at once; while closing or stopping it waits for
            // INITIAL; in any other state the current video is closed first, and pendingVideo is
            // assigned after closeVideo because closeVideo clears it. Example: in PLAYING,
            // closeVideo fires STOP_VIDEO, and the request opens once CLOSE_VIDEO and VIDEO_CLOSED
            // bring the machine back to INITIAL.
            switch (stateMachine.getState()) {
                case INITIAL:
                    this.currentVideo = videoRequest;
                    stateMachine.fire(LOAD_VIDEO);
                    break;
                case VIDEO_CLOSING:
                case VIDEO_STOPPING:
                    pendingVideo = videoRequest;
                    break;
                default:
                    closeVideo();
                    pendingVideo = videoRequest;
                    setControlsActive(true);
                    break;
            }
        }
    }

    void closeVideo() {
        // Watch time is reported before currentVideo is cleared, since reportWatchTime reads it.
        reportWatchTime();
        pendingVideo = null;
        currentVideo = null;
        setControlsActive(false);
        // Loading, opening and opened videos are closed directly; paused or playing ones are
        // stopped first; INITIAL, PENDING_CLOSE and the stopping and closing states fire nothing
        // here.
        switch (stateMachine.getState()) {
            case LOADING:
            case OPENING:
            case OPENED:
                eventRecorder.notifyClosed(currentPosition);
                stateMachine.fire(CLOSE_VIDEO);
                break;
            case PAUSED:
            case PLAYING:
                eventRecorder.notifyClosed(currentPosition);
                stateMachine.fire(STOP_VIDEO);
                break;
        }
    }

    /**
     * Entry action of LOADING; it needs currentVideo, which openVideo sets before firing
     * LOAD_VIDEO. It resets errorReported so the new load's errors can show, prepares the view and
     * starts stream resolution.
     */
    private void loadVideo() {
        final PlayerItem video = currentVideo.video;
        errorReported = false;
        view.setCurrentTimePosition(video.getResumePosition());
        view.setVideoPlayerListener(this);
        view.setTitleAndSubtitle(video.getTitle(), video.getSubtitle());
        setControlsActive(true);
        view.setCreditsVisible(false);
        view.keepScreenOn();
        hideControls();
        if (screenMode == PlayerDisplayMode.FULL_SCREEN)
            showContentInformation();
        fetchStreamUrl(video);

    }

    /**
     * Starts the player tracker session and analytics, then resolves playback on the io scheduler
     * and handles the result on the main scheduler.
     */
    private void fetchStreamUrl(PlayerItem video) {
        getPlayerSession().startTracking(this);
        analytics.trackStart(this, toEpisode(video));
        // The previous resolution is unsubscribed first, so only the latest request's result is
        // delivered.
        playbackSubscription.unsubscribe();
        playbackSubscription = sessionManager.resolvePlayback(video)
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .doOnError(ErrorReportAction.create(errorMapper))
                .subscribe(stream -> {
                    // A close was requested while resolving: the session is released and the
                    // machine returns to INITIAL without opening the video.
                    if (stateMachine.isInState(PENDING_CLOSE)) {
                        sessionManager.reset();
                        stateMachine.fire(VIDEO_CLOSED);
                    } else {
                        // OPEN_VIDEO moves LOADING to OPENING; the stats session is ended and
                        // restarted with this item's details, a null title being replaced by an
                        // empty one.
                        stateMachine.fire(OPEN_VIDEO);
                        view.setTitle(stream);
                        statsReporter.endSession();
                        PlaybackDetails details = new PlaybackDetails(video.getId(),
                                video.getSeriesId(),
                                video.getSeasonId(),
                                (video.getTitle() != null) ? video.getTitle() : "",
                                video.getBrandId(),
                                view.getPlayerName(),
                                view.getPlayerVersion());
                        statsReporter.startSession(details);
                    }
                }, error -> {
                    Timber.e(error, "Error retrieving stream url");
                    showError(error);
                });
    }

    /**
     * Builds the analytics Episode from the item; fields the item lacks are filled with empty
     * collections, false and 0.
     */
    private Episode toEpisode(PlayerItem video){
        return new Episode(video.getId(), video.getSubtitle(), video.getTitle(), video.getEpisodeNumber(), video.getCreditsPosition(),
                video.getDuration(),
                video.getChannelName(), Collections.emptyMap(), false, 0, video.getExpiryTime(), video.getAgeRating(),
                video.getSortTitle(), video.getAvailabilityStartDateMillis(), video.getSeriesNumber(), video.getSeriesId(),
                video.getProgrammeUuid(), Collections.emptyList(), video.getResumePosition());
    }


    //endregion

    //region - Controls

    void togglePlayPause() {
        // From OPENED playback starts at the resume position, and the state changes only when
        // onPlaybackResumed fires VIDEO_RESUMED; from PAUSED the resume event and sound follow
        // only if the view could resume.
        if (!controlsActive) {
            if (stateMachine.isInState(OPENED)) {
                showControls(true);
                resumeFromPosition();
                sounds.playVideoPlay();
            } else if (stateMachine.isInState(PLAYING)) {
                eventTracker.trackSimpleEvent(AnalyticsEvent.PLAYER_PAUSE);
                pausePlayback();
                sounds.playVideoPause();
            } else if (stateMachine.isInState(PAUSED)) {
                if (tryResume()) {
                    eventTracker.trackSimpleEvent(AnalyticsEvent.PLAYER_RESUME);
                    sounds.playVideoPlay();
                }
            }
        }
    }

    void updateControlsVisibility() {
        // Controls change only in full screen during active playback, while neither the controls'
        // nor the play-next animation runs. Controls already showing are hidden instead.
        boolean showVisible = screenMode == PlayerDisplayMode.FULL_SCREEN && isPlaybackActive() && !view.isAnimatingControls()
                && !view.isAnimatingPlayNext();
        if (showVisible && !view.areControlsVisible())
            showControls(true);
        else if (showVisible)
            hideControls();
    }

    private boolean isPlaybackActive() {
        // Paused counts as active, so taps still toggle the controls while paused.
        return stateMachine.isInState(PAUSED) || stateMachine.isInState(PLAYING);
    }

    /**
     * In OPENED, before playback starts, the value only becomes the resume position; otherwise the
     * view seeks and toggles are blocked until playback resumes. Controls are redrawn with no hide
     * timer and currentPosition takes the target, so later reports use it.
     */
    void seekTo(int value) {
        if (stateMachine.getState() == OPENED)
            view.setResumePosition(value);
        else {
            view.setSeekPosition(value);
            setControlsActive(true);
        }
        view.updateProgress(value, view.getVideoItemDuration());
        view.hideAllControls();
        showControls(false);
        analytics.trackSeek(value);
        currentPosition = value;
    }

    void onPlaybackStopped() {
        sounds.playBuddy(profileProvider.getActivePersona().getBuddy());
        statsReporter.reportPaused(currentPosition);
        // notifyStopped is sent only if the machine is still in PLAYING.
        if (stateMachine.isInState(PLAYING)) {
            eventRecorder.notifyStopped(currentPosition);
        }
    }

    void onPlaybackClosed() {
        // Once playback is closed, play is enabled again and the controls show with the hide
        // timer.
        view.enablePlayButton();
        showControls(true);
        sounds.playBuddy(profileProvider.getActivePersona().getBuddy());
        statsReporter.reportPlaying(currentPosition, true);
        analytics.trackClose();
    }
    //endregion




    protected void showError(Throwable error) {
        // Only the first non-ignored error per load is shown; an IGNORED result returns before
        // errorReported is set, so it does not block a later error. Showing an error resets the
        // presenter and ends the stats session.
        if (errorReported)
            return;
        ErrorModel errorModel = errorMapper.resolve(error);

        if (errorModel.getType() == Type.IGNORED)
            return;
        errorReported = true;
        view.show(errorModel);
        sounds.playFatalError();
        reset();
        statsReporter.endSession();
    }

    void hideControls() {
        view.setPlayerControlsVisible(false);
        view.setContentInformationVisible(false);
        view.setMinimiseControlVisible(false);
        view.setVolumeControlsVisible(false);
        // Cancelling here stops a pending hide timer from firing after the controls are already
        // hidden.
        cancelControlsTimer();
    }

    private void showContentInformation() {
        view.setContentInformationVisible(true);
        view.setMinimiseControlVisible(true);
    }

    /**
     * Has effect only in full screen. Any earlier hide timer is cancelled, so at most one is
     * pending; a new one hides the controls after 5 seconds unless paused, and a timer error goes
     * to the resolver and then to showError.
     */
    void showControls(boolean startTimer) {
        if (this.screenMode == PlayerDisplayMode.FULL_SCREEN) {
            view.setPlayerControlsVisible(true);
            view.setContentInformationVisible(true);
            view.setMinimiseControlVisible(true);
            view.setVolumeControlsVisible(true);

            cancelControlsTimer();
            if (startTimer && !stateMachine.isInState(PAUSED)) {
                controlsHideTimer = Observable.timer(5, TimeUnit.SECONDS, timerScheduler)
                        .observeOn(mainScheduler)
                        .doOnError(ErrorNotifyAction.create(errorMapper))
                        .subscribe(t -> hideControls(), this::showError);
            }
        }
    }

    private void cancelControlsTimer() {
        controlsHideTimer.unsubscribe();
    }

    @Override
    public void onVideoReady(int maxLength) {
        // With no current request or a close pending, the player is closed instead of opened; in
        // INITIAL, CLOSE_VIDEO is ignored.
        if (currentVideo == null || stateMachine.getState() == PENDING_CLOSE) {
            stateMachine.fire(CLOSE_VIDEO);
        } else {
            corePlayer.onVideoInfoChanged(view.getStreamInfo(), buildStreamRequest());
            view.setSeekBarMaxLength(maxLength);
            // autoPlay starts playback at the resume position and moves OPENING straight to
            // PLAYING; otherwise the video waits in OPENED.
            if (currentVideo.autoPlay) {
                resumeFromPosition();
                stateMachine.fire(VIDEO_RESUMED);
            } else {
                stateMachine.fire(VIDEO_OPENED);
            }
        }
    }

    @Override
    public void onPlaybackStarted() {
        corePlayer.onPlaying();
    }

    /**
     * Downloaded items are played as local files, all others as streamed video on demand; the item
     * id becomes the analytics id.
     */
    private PlaybackParams buildStreamRequest() {
        PlaybackParams playback = null;
        ContentType videoType = ContentType.VOD_OTT;
        if(currentVideo.video instanceof DownloadedEpisode2)
            videoType = ContentType.LOCAL_OTT_DOWNLOAD_FILE;
        playback = new PlaybackParams("", videoType);
        playback.setAnalyticsId(currentVideo.video.getId());
        return  playback;
    }

    @Override
    public void onPlaybackResumed() {
        PlayerState viewState = stateMachine.getState();
        // VIDEO_CLOSING and VIDEO_STOPPING do not accept VIDEO_RESUMED, so late resume callbacks
        // there return before firing.
        if (viewState == VIDEO_CLOSING || viewState == VIDEO_STOPPING)
            return;
        stateMachine.fire(VIDEO_RESUMED);
        // Playback runs: toggles work again, the screen stays on, controls show with the hide
        // timer and the rate returns to 1.
        setControlsActive(false);
        view.keepScreenOn();
        showControls(true);
        view.setPlaybackRate(1);
        view.showPlaying();
        eventRecorder.notifyPlaying(currentPosition);
        corePlayer.onVideoResumed();
    }

    @Override
    public void onPlaybackPaused() {
        // Same guard as onPlaybackResumed: neither stopping nor closing accepts VIDEO_PAUSED.
        if (stateMachine.getState() == VIDEO_CLOSING || stateMachine.getState() == VIDEO_STOPPING)
            return;
        stateMachine.fire(VIDEO_PAUSED);
        view.showPaused();
        eventRecorder.notifyPaused(currentPosition);
        corePlayer.onVideoPaused();
    }

    @Override
    public void onPlaybackEnded() {
        // closeVideo reports watch time and fires the close first; completion is then reported at
        // the last known position.
        closeVideo();
        view.hideLoading();
        statsReporter.reportCompleted(currentPosition);
        corePlayer.onProgress(currentPosition);
    }

    @Override
    public void onPlayerError(NexPlayer.NexErrorCode errorCode) {
        // Missing media, bad server status and data inactivity become a PlayerException; protocol
        // and open-timeout failures become the InterruptedIOException that onConnectionCheck also
        // raises; other codes are only logged.
        switch (errorCode) {
            case DATA_INACTIVITY_TIMEOUT:
            case ERROR_MEDIA_NOT_FOUND:
            case ERROR_INVALID_SERVER_STATUSCODE:
                showError(new PlayerException(errorCode));
                break;
            case ERROR_NETWORK_PROTOCOL:
            case SOURCE_OPEN_TIMEOUT:
                showError(new InterruptedIOException());
                break;
            default:
                Timber.e("error %s", errorCode);
                break;

        }
    }

    @Override
    public void onProgress(int currentPosition, int duration) {
        // Progress after a close is ignored. Credits show once the position reaches the item's
        // credits position, e.g. with credits at 1500 they show at 1500 and 1600 but not at 1499;
        // the duration also resizes the seek bar each time.
        if (currentVideo != null) {
            this.currentPosition = currentPosition;
            view.setCurrentTimePosition(currentPosition);
            view.setCreditsVisible(currentPosition >= currentVideo.video.getCreditsPosition());
            view.updateProgress(currentPosition, duration);
            view.setSeekBarMaxLength(duration);
            corePlayer.onSeekComplete(currentPosition);
        }
    }

    @Override
    public void onBufferedTimeChanged(int bufferedPosition) {
        view.setBufferedTime(bufferedPosition);
    }

    @Override
    public void onPlaybackBufferEmpty() {
        // Clears controlsActive, so play/pause toggles work again while the buffer is empty.
        setControlsActive(false);
    }

    @Override
    public void onConnectionCheck() {
        // Raises the same InterruptedIOException as network player errors when no network is
        // available.
        if (!connectivity.isNetworkAvailable())
            showError(new InterruptedIOException());
    }

    @Override
    public void onVideoCompleted() {
        // VIDEO_CLOSED returns to INITIAL from PENDING_CLOSE or VIDEO_CLOSING and is ignored in
        // INITIAL, OPENING and VIDEO_STOPPING.
        stateMachine.fire(VIDEO_CLOSED);
        corePlayer.onClosed();
    }

    @Override
    public void onVideoDismissed() {
        // CLOSE_VIDEO moves a stopping or opened video to VIDEO_CLOSING; tracking and analytics
        // for the video are then stopped.
        stateMachine.fire(CLOSE_VIDEO);
        getPlayerSession().stopTracking();
        corePlayer.onComplete();
        analytics.trackStop(this);
    }

    // endregion

    // region - Screen Mode

    void setScreenMode(PlayerDisplayMode mode) {
        // Nothing changes if the mode is the same. Entering full screen during loading forces
        // autoPlay so onVideoReady starts playback, and entering it while paused tries to resume.
        if (this.screenMode == mode)
            return;
        this.screenMode = mode;
        if (mode == PlayerDisplayMode.IN_PAGE)
            hideControls();
        else if (mode == PlayerDisplayMode.FULL_SCREEN) {
            switch (stateMachine.getState()) {
                case LOADING:
                case OPENING:
                    showContentInformation();
                    currentVideo.autoPlay = true;
                    break;
                case OPENED:
                    showControls(true);
                    currentVideo.video.getResumePosition();
                    break;
                case PLAYING:
                    showControls(true);
                    break;
                case PAUSED:
                    showControls(true);
                    tryResume();
                    break;
            }
        }
    }

    // endregion

    // region - Playback

    private void resumeFromPosition() {
        // Seeks the view to the resume position and reports playing from it; getResumePosition
        // needs currentVideo.
        view.setResumePosition(getResumePosition());
        statsReporter.reportPlaying(getResumePosition(), false);
    }

    private void pausePlayback() {
        // The PAUSED state follows only when the view calls onPlaybackPaused.
        view.pausePlayer();
        view.allowScreenOff();
        statsReporter.reportPaused(currentPosition);
    }

    private boolean tryResume() {
        // True only if the view could resume; the screen is then kept on and playing reported from
        // currentPosition.
        if (view.canResume()) {
            view.keepScreenOn();
            statsReporter.reportPlaying(currentPosition, true);
            return true;
        }
        return false;
    }

    private void reset() {
        // Watch time is reported before currentVideo is cleared; because it is cleared first, the
        // closeVideo call below reports nothing a second time.
        reportWatchTime();
        currentVideo = null;
        pendingVideo = null;
        sessionManager.reset();
        hideControls();
        view.setCreditsVisible(false);
        // states with ordinal 1, 2 or 7 are reset in place, all others are closed
        switch (stateMachine.getState().ordinal()) {
            case 1:
            case 2:
            case 7:
                view.closePlayer();
                stateMachine.fire(RESET);
                break;
            default:
                closeVideo();
                break;
        }

    }

    private void reportWatchTime() {
        // Sends the item id, active persona id, currentPosition, credits position, series id and
        // title to the position tracker; nothing is sent without a current request.
        if (currentVideo != null) {
            boolean isDownloaded = currentVideo.video instanceof DownloadedEpisode2;
            PlayerItem video = currentVideo.video;
            analyticsBus.trackVideoPosition(new VideoPositionTracker.VideoPositionTrackerData(video.getId(),
                            profileProvider.getActivePersona().getId(), currentPosition, video.getCreditsPosition(), video.getSeriesId(), video.getTitle()));
        }
    }

    //endregion

    // region - Sound

    int getVolumeLevel() {
        return volumeController.getVolumeLevel();
    }

    void updateVolumeAccessibility() {
        // Converts the controller's current and maximum volume into a percentage for
        // setVolumeAccessibility.
        int maxVolume = volumeController.getMaxVolume();
        int currentVolume = volumeController.getCurrentVolume();
        view.setVolumeAccessibility(volumeController.toPercent(maxVolume, currentVolume));
    }

    /**
     * Increment the volume by one step, displaying 'MAX' dialog if the device is at maximum volume
     */
    void increaseVolume() {
        // The view gets the level one below the new step while volumeIndex is behind it. Example:
        // index 3 and next step 4 set view level 3 and index 4; a further step of 4 then shows
        // MAX.
        int nextStepVolume = volumeController.stepUpVolumeLevel();
        if (volumeIndex < nextStepVolume) {
            view.setVolumeLevel(nextStepVolume - 1, true);
            ++volumeIndex;
        } else {
            view.showVolumeMax();
        }
        updateVolumeAccessibility();
    }

    /**
     * Decrement the volume by one step
     *
     * @param value the current volume level
     */
    void decreaseVolume(int value) {
        // value comes from the view's volume-down stream and is applied to both the view and the
        // controller.
        --volumeIndex;
        view.updateVolume(value);
        volumeController.setVolumeLevel(value);
        updateVolumeAccessibility();
    }

    /**
     * Set the local volume index so that increaseVolume has a 'current' value other than 0
     * @param value the current volume level
     */
    void setVolumeIndex(int value){
        volumeIndex = value;
    }

    //endregion

    //region PlayerTracker
    private PlayerTracker getPlayerSession(){
        // Created once, on first use, from the view's player name and version.
        if(playerSession == null)
            playerSession = sessionFactory.call(view.getPlayerName(), view.getPlayerVersion());
        return playerSession;
    }

    @Override
    public void addListener(com.sky.playerframework.player.coreplayer.api.player.PlayerListener playerListener) {
        // Listeners are registered on the core player dispatcher, which receives this presenter's
        // playback events.
        corePlayer.addListener(playerListener);
    }

    @Override
    public void removeListener(com.sky.playerframework.player.coreplayer.api.player.PlayerListener playerListener) {
        corePlayer.removeListener(playerListener);
    }

    @Override
    public String getPlayerVersion() {
        return view.getPlayerVersion();
    }

    @Override
    public String getPlayerName() {
        return view.getPlayerName();
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void load(PlaybackParams playback) {
    }

    @Override
    public void play2() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop2() {
    }

    @Override
    public void release() {
    }

    @Override
    public void seekTo(long l) {
    }

    @Override
    public void onTrackingStart() {
        // Tracking start and stop from the player tracker are relayed to the event recorder.
        eventRecorder.startTracking();
    }

    @Override
    public void onTrackingStop() {
        eventRecorder.stopTracking();
    }

    @Override
    public void addSessionListener(PlaybackCallback playbackCallback) {
        // DRM playback callbacks are handed to the core player dispatcher.
        corePlayer.onDrmCallback(playbackCallback);
    }

    @Override
    public List<AlternativeStream> getAlternativeSubtitleStreams() {
        return null;
    }

    @Override
    public int getCurrentContentDurationInMilliseconds() {
        return 0;
    }

    @Override
    public long getCurrentPlaybackPositionInMilliseconds() {
        return 0;
    }

    @Override
    public PlayerConfig getPlayerConfigInstance() {
        return null;
    }

    @Override
    public PlayerEventSource getPlayerScreenInterface() {
        return null;
    }
    //endregion


    private static class VideoRequest {
        final PlayerItem video;
        /**
         * Mutable because setScreenMode turns it on when full screen is entered during loading.
         */
        boolean autoPlay;

        VideoRequest(PlayerItem video, boolean autoPlay) {
            this.video = video;
            this.autoPlay = autoPlay;
        }
    }

    private Integer getResumePosition(){
        // We assume for now that if the video item came with a resume position,
        // we should use that value. Otherwise, we check the persisted value for
        // the current video.
        if(currentVideo.video.getResumePosition() <= 0)
        {
            // The lookup is keyed by item id and active persona; the value is written back to the
            // item, so the next call returns it without a lookup when it is above 0.
            Integer persisted = analyticsBus.getVideoPosition(currentVideo.video.getId(), profileProvider.getActivePersona().getId());
            currentVideo.video.setResumePosition(persisted);
            return persisted;
        }
        return currentVideo.video.getResumePosition();
    }

    @Override
    public void onPlaybackBufferEmpty2() {
    }

}
