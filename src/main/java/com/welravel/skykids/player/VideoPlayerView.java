/*
 * Hosts a video player surface obtained from the application's data manager, together with its
 * on-screen controls: play/pause, a scrubber, volume units, titles and a loading indicator. The
 * constructor inflates the layout, binds the child views, adds the player surface to the
 * container, wires the seek bar and creates the presenter. From then on, user input is forwarded
 * to that presenter, which drives this view back through the PlayerView methods. Playback and
 * control events are published to other observers through Rx subjects. The volume level is held as
 * the number of unit buttons in the volume grid, and only the last unit is clickable. The host is
 * expected to call onStart, onStop and onDestroy.
 */
package com.welravel.skykids.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.di.PlayerViewHolder;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.extensions.DrawableTint;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.player.nexplayer.PlayerListener;
import com.welravel.skykids.player.nexplayer.VideoPlayer;
import com.welravel.skykids.player.secondscreen.TimeFormatter;
import com.welravel.skykids.util.ViewAnimations;
import com.welravel.skykids.util.animation.FrameAnimator;
import com.welravel.skykids.widget.PlayerScrubberView;
import com.welravel.skykids.widget.button.CloseButton;
import com.welravel.skykids.widget.button.VolumeUnitButton;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;

/**
 * View that does all the heavy lifting for Video Playback.
 */
public class VideoPlayerView extends PercentFrameLayout implements VideoPlayerPresenter.PlayerView {

    /**
     * Player surface taken from the holder; null in the layout editor. It stays INVISIBLE until
     * setTitle or setPlayingState(true) shows it, and stopPlayer hides it again.
     */
    private final View playerView;
    @BindView(R.id.viewgroup_container)
    FrameLayout videoContainer;
    @BindView(R.id.seekBar)
    PlayerScrubberView seekBar;
    @BindView(R.id.button_play_pause)
    ImageButton playImageButton;
    @BindArray(R.array.oranges)
    int[] volumeUnitColors;
    @BindDrawable(R.drawable.player_button_pause_normal)
    Drawable pauseDrawable;
    @BindDrawable(R.drawable.player_button_play)
    Drawable playDrawable;
    @BindDrawable(R.drawable.volume_button)
    Drawable volumeDrawable;
    @BindDrawable(R.drawable.volume_button_mute)
    Drawable volumeMuteDrawable;
    @BindView(R.id.viewgroup_controls)
    ViewGroup controlsViewGroup;
    @BindView(R.id.video_controls_container)
    ViewGroup videoControlsContainer;
    @BindView(R.id.textview_time_count)
    TextView timeCountTextView;
    @BindView(R.id.textview_time_duration)
    TextView timeDurationTextView;
    @BindView(R.id.viewgroup_content_information)
    ViewGroup contentInformationViewGroup;
    @BindView(R.id.video_information)
    LinearLayout videoContentInformation;
    @BindView(R.id.textview_show_title)
    TextView showTitleTextView;
    @BindView(R.id.textview_episode_title)
    TextView episodeTitleTextView;
    @BindView(R.id.imageview_loading_indicator)
    ImageView loadingIndicatorImageView;
    @BindView(R.id.button_minimise_video)
    CloseButton minimiseVideoButton;
    @BindView(R.id.linearlayout_video_volume_control)
    ViewGroup videoVolumeControlViewGroup;
    @BindView(R.id.linearlayout_volume_control_bar)
    ViewGroup volumeControlBarViewGroup;
    @BindView(R.id.button_volume_up)
    ImageButton volumeUpImageButton;
    @BindView(R.id.gridlayout_volume_units)
    GridLayout volumeUnitsGridLayout;
    /**
     * Shared so that the constructor's own subscription and any external subscriber of
     * observeMinimiseClicks use one underlying click stream.
     */
    private Observable<Void> minimiseClicks;
    private VideoPlayer videoPlayer;
    /**
     * The last state pushed by the presenter through setState, returned by getVideoPlayerState.
     */
    private PlayerState playerState = PlayerState.INITIAL;
    private final PublishSubject<Boolean> pausedSubject = PublishSubject.create();
    private final PublishSubject<Void> endedSubject = PublishSubject.create();
    private final PublishSubject<Void> stoppedSubject = PublishSubject.create();
    private final PublishSubject<Integer> volumeLevelSubject = PublishSubject.create();
    /**
     * Starts at false, so a new subscriber gets the current visibility straight away.
     */
    private final BehaviorSubject<Boolean> controlsVisibleSubject = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean> creditsVisibleSubject = BehaviorSubject.create(false);
    private final PublishSubject<Integer> positionSubject = PublishSubject.create();
    private final PublishSubject<ErrorModel> errorSubject = PublishSubject.create();
    private VideoPlayerPresenter presenter;
    private Observable<Void> screenTaps;
    private Animation verticalBounce;
    private Animation horizontalBounce;
    private FrameAnimator frameAnimator;
    /**
     * Set on the first animated show of the loading indicator; later shows then fade in without
     * the initial delay.
     */
    private boolean loadingShown = false;
    /**
     * The state for which the play/pause bounce last ran. A new touch bounces only once the state
     * has changed, and a minimise click clears it.
     */
    private PlayerState lastAnimatedState;
    /**
     * Fade animator from the most recent setControlsVisible call, whichever view it targeted; read
     * by isAnimatingControls.
     */
    private Animator controlsAnimator;
    /**
     * Holds the visible flag from the latest setControlsVisible call for any control group. While
     * it is true, dispatchKeyEvent handles the volume keys.
     */
    private boolean controlsActive;
    private boolean animatingPlayNext;

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the constructor stops here, so the player, presenter and bound
        // views all stay null.
        if (isInEditMode()) {
            // We don't want to load anything into the video player if we're just in the layout editor.
            playerView = null;
            return;
        }
        LayoutInflater.from(context)
                .inflate(R.layout.view_video_player, this);
        // Binding has to happen before anything below touches a bound field, such as the loading
        // indicator used on the next step.
        ButterKnife.bind(this);

        frameAnimator = LoadingIndicatorFactory.createLoadingIndicator(loadingIndicatorImageView);

        SkyKidsApplication application = SkyKidsApplication.from(context);

        PlayerViewHolder holder = application.getDataManager()
                .createPlayer(getContext()
                .getApplicationContext());

        videoPlayer = holder.getPlayer();

        playerView = holder.getView();
        playerView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        videoContainer.addView(playerView, params);

        // The presenter is only assigned further down, but these callbacks fire on user
        // interaction after construction has finished.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from setSeekPosition and setCurrentTimePosition
                // arrive with fromUser false, so they are not fed back into presenter.seekTo.
                if (fromUser) {
                    presenter.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag first reports a stop to the presenter and then opens a seek at the
                // current progress. Releasing reports a close and ends the seek.
                presenter.onPlaybackStopped();
                videoPlayer.beginSeek(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.onPlaybackClosed();
                videoPlayer.endSeek();
            }
        });

        minimiseClicks = com.jakewharton.rxbinding.view.RxView.clicks(minimiseVideoButton)
                .share();
        screenTaps = Debouncer.debounceClicks(videoContainer)
                .share();

        presenter = application.getScreenManager()
                .createVideoPlayerPresenter(this);
        verticalBounce = AnimationUtils.loadAnimation(context, R.anim.button_bounce_vertical);
        horizontalBounce = AnimationUtils.loadAnimation(context, R.anim.button_bounce_horizontal);

        // Clearing the animated state lets the play/pause button bounce again on the next touch
        // after a minimise.
        minimiseClicks.subscribe(click -> lastAnimatedState = null);
    }

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * On ACTION_DOWN the button bounces only when the state is PLAYING or PAUSED, differs from
     * lastAnimatedState and the presenter reports the controls inactive. PLAYING gives the
     * vertical bounce and PAUSED the horizontal one. For example, the first press while playing
     * bounces vertically, and further presses are skipped until the state changes. The method
     * returns false so the touch is not consumed and the click still reaches onClickPlayPause.
     */
    @OnTouch(R.id.button_play_pause)
    public boolean onTouchPlayPause(View v, MotionEvent event) {
        PlayerState state = presenter.getViewState();
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && state != lastAnimatedState
                && (state == PlayerState.PLAYING
                || state == PlayerState.PAUSED)
                && !presenter.isControlsActive()) {
            v.startAnimation(state == PlayerState.PLAYING ? verticalBounce : horizontalBounce);
            lastAnimatedState = state;
        }
        return false;
    }

    @OnClick(R.id.button_play_pause)
    public void onClickPlayPause() {
        presenter.togglePlayPause();
    }

    @Override
    public void setTitle(String title) {
        videoPlayer.setTitle(title);
        // Setting a title is one of the points where the hidden player surface becomes visible.
        playerView.setVisibility(View.VISIBLE);
    }

    public void closeVideo() {
        presenter.closeVideo();
    }

    @Override
    public void stopPlayer() {
        videoPlayer.hide();
        playerView.setVisibility(View.INVISIBLE);
        // Observers of observePlaybackStopped are notified after the player and its surface are
        // hidden.
        stoppedSubject.onNext(null);
    }

    @Override
    public void closePlayer() {
        videoPlayer.show();
    }

    @Override
    public void setPlayingState(boolean playingState, boolean shouldAnimate) {
        // True brings the indicator above its siblings, starts its frame animation and shows the
        // player surface. False only stops the frame animation and leaves the surface as it is.
        if (playingState) {
            loadingIndicatorImageView.bringToFront();
            frameAnimator.start();
            playerView.setVisibility(View.VISIBLE);
        } else {
            frameAnimator.stop();
        }

        // Called on every path before a new fade starts or alpha is set directly; each fade's
        // return value is stored as the indicator's tag.
        ViewAnimations.cancelAnimation(loadingIndicatorImageView);

        if (shouldAnimate) {
            int duration = getResources()
                    .getInteger(R.integer.fade_animation_duration);

            if (playingState) {
                // The first animated show waits 500 before fading in, and every later one uses 0.
                int delay = loadingShown ? 0 : 500;
                loadingShown = true;
                loadingIndicatorImageView.setTag(
                        ViewAnimations.fadeInDelayed(loadingIndicatorImageView,
                                duration, delay));
            } else {
                loadingIndicatorImageView.setTag(
                        ViewAnimations.fadeOutGone(loadingIndicatorImageView, duration));
            }
        } else {
            // The non-animated path sets the final alpha and visibility straight away.
            loadingIndicatorImageView.setAlpha(playingState ? 1f : 0f);
            loadingIndicatorImageView.setVisibility(playingState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSeekPosition(int position) {
        videoPlayer.seekTo(position);
        // Both the progress and the buffered mark jump to the new position, so the buffered bar
        // restarts from the seek point.
        seekBar.setProgress(position);
        seekBar.setSecondaryProgress(position);
        timeCountTextView.setText(TimeFormatter.INSTANCE.format(position));
    }

    @Override
    public void pausePlayer() {
        videoPlayer.pause();
        showPaused();
    }

    @Override
    public boolean canResume() {
        return videoPlayer.canResume();
    }

    @Override
    public void showPaused() {
        // The paused look shows the play drawable with the play accessibility text, and observers
        // get true.
        playImageButton.setBackground(playDrawable);
        pausedSubject.onNext(true);
        playImageButton.setContentDescription(
                getResources().getString(R.string.video_player_play_button_accessibility));
    }

    @Override
    public void showPlaying() {
        playImageButton.setBackground(pauseDrawable);
        pausedSubject.onNext(false);
        playImageButton.setContentDescription(
                getResources().getString(R.string.video_player_pause_button_accessibility));
    }

    public void showVolumeNormal() {
        volumeUpImageButton.setBackground(volumeDrawable);
    }

    public void showVolumeMuted() {
        this.volumeUpImageButton.setBackground(volumeMuteDrawable);
    }

    @Override
    public void setVolumeAccessibility(int volumeIndex) {
        videoVolumeControlViewGroup.setContentDescription(getResources().getString(
                R.string.video_player_volume_level_accessibility,
                Integer.toString(volumeIndex)));
    }

    /**
     * The cast requires the view's context to be an Activity; any other context throws
     * ClassCastException.
     */
    @Override
    public void allowScreenOff() {
        ((Activity) getContext()).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void keepScreenOn() {
        ((Activity) getContext()).getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setState(PlayerState playerState) {
        this.playerState = playerState;
    }

    @Override
    public void setPlayerControlsVisible(boolean visible) {
        // setControlsVisible emits false only after the fade-out ends. This line also emits at
        // once, and observeControlsVisible drops the repeated value.
        setControlsVisible(controlsViewGroup, visible);
        controlsVisibleSubject.onNext(visible);
    }

    @Override
    public boolean areControlsVisible() {
        // Checks only the main controls group, not the volume, minimise or title views.
        return controlsViewGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isAnimatingControls() {
        return controlsAnimator != null && controlsAnimator.isRunning();
    }

    @Override
    public boolean isAnimatingPlayNext() {
        return animatingPlayNext;
    }

    @Override
    public int getVideoItemDuration() {
        return videoPlayer.getVideoDuration();
    }

    @Override
    public String getPlayerName() {
        return videoPlayer.getPlayerName();
    }

    @Override
    public String getPlayerVersion() {
        return videoPlayer.getPlayerVersion();
    }

    @Override
    public VideoInfo getStreamInfo() {
        return videoPlayer.getStreamInfo();
    }

    @Override
    public void setTitleAndSubtitle(final String showTitle, final String episodeTitle) {
        // An empty or null title hides its text view instead of showing blank text.
        if (TextUtils.isEmpty(showTitle)) {
            showTitleTextView.setVisibility(GONE);
        } else {
            showTitleTextView.setVisibility(VISIBLE);
            showTitleTextView.setText(showTitle);
        }
        if (TextUtils.isEmpty(episodeTitle)) {
            episodeTitleTextView.setVisibility(GONE);
        } else {
            episodeTitleTextView.setVisibility(VISIBLE);
            episodeTitleTextView.setText(episodeTitle);
        }
        // A null episode title becomes an empty string, and otherwise each "Ep" is replaced by the
        // localized episode word, so "Ep 3" is read out with the full word before 3. showTitle is
        // passed through unchanged, even when null.
        videoContentInformation.setContentDescription(getResources().getString(
                R.string.video_player_fullscreen_title_accessibility,
                showTitle, episodeTitle == null ? "" : episodeTitle.replace(
                        "Ep", getResources()
                                .getString(R.string.general_episode_accessibility))));
    }

    @Override
    public void setContentInformationVisible(boolean visible) {
        setControlsVisible(contentInformationViewGroup, visible);
        contentInformationViewGroup.bringToFront();
    }

    @Override
    public void setMinimiseControlVisible(boolean visible) {
        setControlsVisible(minimiseVideoButton, visible);
        minimiseVideoButton.bringToFront();
        if (visible) {
            minimiseVideoButton.showCloseIcon();
        }
    }

    @Override
    public void setVolumeControlsVisible(boolean visible) {
        setControlsVisible(volumeControlBarViewGroup, visible);
        videoVolumeControlViewGroup.bringToFront();
        // The units are rebuilt before the icon is updated, because updateVolumeIcon reads the
        // rebuilt child count.
        refreshVolumeUnits();
        updateVolumeIcon();
    }

    @Override
    public void hideAllControls() {
        // Only disables the play button; no view is hidden here.
        playImageButton.setEnabled(false);
    }

    @Override
    public void showError(ErrorModel error) {
        errorSubject.onNext(error);
    }

    @Override
    public void enablePlayButton() {
        playImageButton.setEnabled(true);
    }

    @Override
    public void setSeekBarMaxLength(int maxLength) {
        // The duration label is reformatted only when the maximum actually changes.
        if (seekBar.getMax() != maxLength) {
            seekBar.setMax(maxLength);
            timeDurationTextView.setText(TimeFormatter.INSTANCE.format(maxLength));
        }
    }

    /**
     * For example, with a max of 600000 and 10000 buffered, the secondary progress becomes 30000.
     */
    @Override
    public void setBufferedTime(int bufferedTime) {
        // Always show at least 5% of the bar as buffered.
        seekBar.setSecondaryProgress(
                (int) Math.max(bufferedTime, seekBar.getMax() * 0.05F));
    }

    @Override
    public void setCurrentTimePosition(int position) {
        // Emits the position before the bar updates; the buffered mark is left alone.
        positionSubject.onNext(position);
        seekBar.setProgress(position);
        timeCountTextView.setText(TimeFormatter.INSTANCE.format(position));
    }

    @Override
    public void updateProgress(int currentPosition, int videoDuration) {
        // For example, position 125500 and duration 600000 produce the values 2, 5, 10 and 0.
        videoControlsContainer.setContentDescription(
                getResources().getString(R.string.video_player_scrubber_accessibility)
                        +
                        getResources().getString(
                                R.string.video_player_scrubber_accessibility_value,
                                minutes(currentPosition),
                                seconds(currentPosition),
                                minutes(videoDuration),
                                seconds(videoDuration)));
    }

    private String minutes(int progress) {
        // Treats progress as milliseconds: 125500 / 1000 / 60 gives 2.
        return Integer.toString(progress / 1000 / 60);
    }

    private String seconds(int progress) {
        // 125500 / 1000 gives 125, and 125 % 60 gives 5.
        return Integer.toString(progress / 1000 % 60);
    }

    @Override
    public void setResumePosition(int resumePosition) {
        videoPlayer.setResumePosition(resumePosition);
    }

    @Override
    public void setPlaybackRate(float value) {
        videoPlayer.setVideoScale(value);
    }

    @Override
    public void setVideoPlayerListener(PlayerListener playerListener) {
        videoPlayer.setPlayerListener(playerListener);
    }

    @Override
    public Observable<Void> observeScreenTap() {
        return screenTaps;
    }

    public Observable<Void> observeMinimiseClicks() {
        return minimiseClicks;
    }

    public Observable<Void> observeEnded() {
        return endedSubject;
    }

    /** Playback was stopped (the player goes to stopping). */
    public Observable<Void> observePlaybackStopped() {
        return stoppedSubject;
    }

    public Observable<ErrorModel> observeErrors() {
        return errorSubject;
    }

    @Override
    public void hideLoading() {
        // Hides the controls, resets the bar to zero with the paused look, then emits on
        // endedSubject.
        setPlayerControlsVisible(false);
        resetProgress();
        endedSubject.onNext(null);
    }

    @Override
    public void setCreditsVisible(boolean creditsVisible) {
        creditsVisibleSubject.onNext(creditsVisible);
    }

    private void resetProgress() {
        showPaused();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    public void setVideoPlayerMode(PlayerDisplayMode playerDisplayMode) {
        presenter.setScreenMode(playerDisplayMode);
    }

    /**
     * Showing emits true at once. Hiding emits false only when the fade-out animator is non-null
     * and has ended. controlsActive takes this call's flag whichever view it targets, so hiding
     * the minimise button also clears it.
     */
    private void setControlsVisible(View view, boolean visible) {
        int duration = getResources().getInteger(R.integer.fade_animation_duration);
        if (visible) {
            controlsAnimator = ViewAnimations.fadeIn(view, duration);
            controlsVisibleSubject.onNext(true);
        } else {
            controlsAnimator = ViewAnimations.fadeOutGone(view, duration);
            if (controlsAnimator != null) {
                controlsAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controlsVisibleSubject.onNext(false);
                    }
                });
            }
        }
        controlsActive = visible;
    }

    public Observable<Boolean> observePaused() {
        return pausedSubject.distinctUntilChanged();
    }

    public PlayerState getVideoPlayerState() {
        return playerState;
    }

    public void openVideo(PlayerItem playerItem, boolean shouldRequestFocus) {
        presenter.openVideo(playerItem, shouldRequestFocus);
    }

    public void onStart() {
        presenter.onLifecycleStart();
        // Requests focus so that key events reach dispatchKeyEvent.
        requestFocus();
        setFocusableInTouchMode(true);
    }

    public void onStop() {
        presenter.onLifecycleStop();
    }

    public void onDestroy() {
        // The player is destroyed before the presenter is told about the destroy.
        videoPlayer.destroy();
        presenter.onLifecycleDestroy();
    }

    public void setAvatar(Avatar avatar) {
        seekBar.setAvatar(avatar);
    }

    public void setPlayButtonTint(int color) {
        // playDrawable has to be a LayerDrawable, and only its first layer is tinted.
        DrawableTint.tint(
                ((LayerDrawable) playDrawable).getDrawable(0),
                color);
    }

    public Observable<Boolean> observeControlsVisible() {
        return controlsVisibleSubject.asObservable()
                .distinctUntilChanged();
    }

    public Observable<Boolean> observeCreditsVisible() {
        return creditsVisibleSubject.asObservable()
                .distinctUntilChanged();
    }

    @Override
    public Observable<Void> observeVolumeUp() {
        // Each call builds a new debounced stream; unlike screenTaps it is not shared.
        return Debouncer.debounceClicks(volumeUpImageButton);
    }

    @Override
    public Observable<Integer> observeVolumeDown() {
        return volumeLevelSubject;
    }

    /**
     * Rebuilds the volume bar from empty with one unit per level up to the current volume level;
     * volumeUnitColors must hold at least that many colours. The number of child views then
     * becomes the current volume index.
     */
    private void refreshVolumeUnits() {
        volumeUnitsGridLayout.removeAllViews();
        presenter.updateVolumeAccessibility();
        int volumeLevel = presenter.getVolumeLevel();
        for (int i = 0; i < volumeLevel; i++) {
            setVolumeLevel(i, false);
        }
    }

    /**
     * No units means the muted icon. The presenter then receives the child count as the volume
     * index.
     */
    private void updateVolumeIcon() {
        if (volumeUnitsGridLayout.getChildCount() != 0) {
            showVolumeNormal();
        } else {
            showVolumeMuted();
        }
        presenter.setVolumeIndex(volumeUnitsGridLayout.getChildCount());
    }

    /**
     * Appends one unit coloured by volumeUnitColors[index]; an index past the array end throws.
     * Clicking the unit emits its index on observeVolumeDown. The click listener is then cleared
     * on the unit before it, so only the newest unit is clickable. For example, adding index 3
     * clears the listener on unit 2.
     */
    @Override
    public void setVolumeLevel(final int index, boolean isCurrentVolume) {
        final VolumeUnitButton volumeUnitButton =
                new VolumeUnitButton(getContext(), volumeUnitColors[index]);
        volumeUnitsGridLayout.addView(volumeUnitButton);
        if (index == 0) {
            showVolumeNormal();
        }
        if (isCurrentVolume) {
            volumeUnitButton.startBounce();
        }
        volumeUnitButton.setTag(index);
        volumeUnitButton.setOnClickListener(view -> volumeLevelSubject.onNext(index));
        int newPosition = volumeUnitsGridLayout.indexOfChild(volumeUnitButton);
        if (newPosition > 0) {
            volumeUnitsGridLayout.getChildAt(newPosition - 1).setOnClickListener(null);
        }
    }

    @Override
    public void updateVolume(int volume) {
        // Removes the unit at position volume if one exists. The new last unit is then made to
        // emit volume - 1, and volume 0 switches to the muted icon. For example, with four units
        // updateVolume(3) removes unit 3 and makes unit 2 emit 2.
        if (volume >= 0 && volumeUnitsGridLayout.getChildAt(volume) != null) {
            volumeUnitsGridLayout.removeViewAt(volume);
        }
        if (volume > 0) {
            View v = volumeUnitsGridLayout.getChildAt(volume - 1);
            if (v != null) {
                v.setOnClickListener(view -> volumeLevelSubject.onNext(volume - 1));
            }
        } else {
            showVolumeMuted();
        }
    }

    @Override
    public void showVolumeMax() {
        // With an empty grid the index is -1, and getChildAt returns null for it, so nothing
        // bounces.
        if (volumeUnitsGridLayout.getChildAt(volumeUnitsGridLayout.getChildCount() - 1) != null) {
            ((VolumeUnitButton) volumeUnitsGridLayout.getChildAt(volumeUnitsGridLayout.getChildCount() - 1)).startBounce();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // While controls are active both volume keys are consumed on down and up, but they act
        // only on ACTION_UP, so one press gives one step. Volume down passes the index of the last
        // unit, so three units give decreaseVolume(2), and it does nothing when there are none.
        if (controlsActive) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_UP) {
                        presenter.increaseVolume();
                        presenter.showControls(true);
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_UP && volumeUnitsGridLayout.getChildCount() > 0) {
                        presenter.decreaseVolume(volumeUnitsGridLayout.getChildCount() - 1);
                        presenter.showControls(true);
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public Observable<Integer> observePosition() {
        return positionSubject.asObservable();
    }

    public void setAnimatingPlayNext(boolean isAnimating) {
        // Read back by the presenter through isAnimatingPlayNext.
        animatingPlayNext = isAnimating;
    }

}
