/*
 * Hosts a video player inside a frame that moves between three heights (mini, medium and full
 * screen), scaling the frame, dimming the background and shifting it toward the centre as it
 * resizes. The constructor inflates the layout, binds the child views and gets a presenter that is
 * handed this view. The presenter then drives the view through calls such as playVideo,
 * setVideoPlayerExpanded and resetControls, and listens to rx streams that mostly forward player
 * events. setHeights must run before any resize, because applySize reads the stored heights. Size
 * state is published through a subject that reports RESIZING until the height held in
 * currentHeight is reached. An up next panel can appear with a ball squeeze followed by a circular
 * reveal.
 */
package com.welravel.skykids.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.extensions.ImageBinder;
import com.welravel.skykids.extensions.ListExtensionsKt;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.player.PlayerDisplayMode;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.player.VideoPlayerView;
import com.welravel.skykids.util.animation.BezierAnimation;

import io.codetail.animation.ViewAnimationUtils;

import java.util.List;
import java.util.Locale;

public class KidsVideoPlayerView extends FrameLayout implements VideoPlaybackPresenter.PresenterView {

    @BindView(R.id.aspectratioframelayout)
    AspectRatioFrameLayout aspectRatioFrameLayout;

    @BindView(R.id.viewgroup_videoplayer)
    ViewGroup videoPlayerViewGroup;

    @BindView(R.id.videoplayerview)
    VideoPlayerView videoPlayerView;

    @BindView(R.id.imageview_thumbnail_play_button)
    ImageView thumbnailPlayView;

    @BindView(R.id.textview_age_rating)
    TextView ageRatingView;

    @BindView(R.id.viewgroup_play_next)
    ViewGroup upNextViewGroup;

    @BindView(R.id.up_next_episode_view)
    UpNextEpisodeView upNextEpisodeView;

    @BindView(R.id.imageview_play_next_ball)
    View playNextBallImageView;

    @BindString(R.string.episode_age_rating_badge_format_string)
    String ageBadgeFormat;

    /**
     * Debounced clicks on the up next view, shared so that every subscriber of onPlayNextClicked
     * uses one upstream click subscription.
     */
    private final rx.Observable<Void> upNextViewObservable;

    private int miniHeight;

    private int mediumHeight;

    private int fullScreenHeight;

    /**
     * Target height of the latest resize; updateSizeState compares each applied height against it,
     * so heights reached partway through an animation report RESIZING.
     */
    private int currentHeight;

    /**
     * Vertical shift applied at full screen: with a full screen height of 1000 and a frame height
     * of 400, (1000 - 400) / 2 = 300.
     */
    private int translationOffset;

    /**
     * A single animator reused by every animateHeight call, which clears its listeners and cancels
     * it before each new run.
     */
    private final ValueAnimator sizeAnimator = ValueAnimator.ofFloat();

    /**
     * Starts at MEDIUM, so isExpanded and isResizing have a value before the first resize.
     */
    private final rx.subjects.BehaviorSubject<ViewMode> sizeStateSubject = rx.subjects.BehaviorSubject.create(ViewMode.MEDIUM);

    /**
     * Mode applied when setVideoPlayerExpanded collapses the player.
     */
    private ViewMode collapseSizeState = ViewMode.MEDIUM;

    /**
     * Created with no initial value, so subscribers receive nothing until the first
     * setVideoPlayerExpanded call that is not blocked by channelChanging.
     */
    private final rx.subjects.BehaviorSubject<Boolean> expandedSubject = rx.subjects.BehaviorSubject.create();

    private final rx.subjects.PublishSubject<Void> dismissSubject = rx.subjects.PublishSubject.create();

    /**
     * While true, setVideoPlayerExpanded neither resizes nor emits.
     */
    private boolean channelChanging;

    private final VideoPlaybackPresenter presenter;

    /**
     * Set by startPlayNextAnimation before the reveal and squeeze helpers read them.
     */
    private int playNextWidth;
    private int playNextHeight;

    public KidsVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_kids_video_player, this);
        // Binding must come before the presenter and the click stream are created, because the
        // click stream wraps the bound upNextEpisodeView.
        ButterKnife.bind(this);

        presenter = SkyKidsApplication.from(context).getScreenManager().createVideoPlaybackPresenter(this);
        upNextViewObservable = Debouncer.debounceClicks(upNextEpisodeView).share();
    }

    public KidsVideoPlayerView(Context context) {
        this(context, null);
    }

    public KidsVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    @Override
    public void playVideo(PlayerItem playerItem, boolean isSeekNeeded) {
        videoPlayerView.openVideo(playerItem, isSeekNeeded);
    }

    /**
     * Rejects any height equal to zero, a mini height above medium, and a full screen height below
     * medium; equal heights pass. The offset uses the frame's height at the time of the call, and
     * the chosen mode is then applied without animation.
     */
    public void setHeights(int miniHeight, int mediumHeight, int fullScreenHeight, ViewMode viewMode) {
        if (miniHeight == 0) {
            throw new IllegalArgumentException("miniHeight should be greater than 0");
        }
        if (mediumHeight == 0) {
            throw new IllegalArgumentException("mediumHeight should be greater than 0");
        }
        if (fullScreenHeight == 0) {
            throw new IllegalArgumentException("fullScreenHeight should be greater than 0");
        }

        if (miniHeight > mediumHeight) {
            throw new IllegalArgumentException("mini height should be smaller than medium height");
        }
        if (fullScreenHeight < mediumHeight) {
            throw new IllegalArgumentException("mediumHeight should be smaller than fullScreenHeight");
        }

        this.miniHeight = miniHeight;
        this.mediumHeight = mediumHeight;
        this.fullScreenHeight = fullScreenHeight;
        this.translationOffset = (fullScreenHeight - this.aspectRatioFrameLayout.getHeight()) / 2;
        applySize(viewMode, false);
    }

    private void applySize(ViewMode viewMode, boolean animate) {
        int targetHeight;
        // RESIZING has no height of its own and falls through to the full screen height.
        switch (viewMode) {
            case MEDIUM:
                targetHeight = mediumHeight;
                break;
            case MINI:
                targetHeight = miniHeight;
                break;
            case FULL_SCREEN:
            default:
                targetHeight = fullScreenHeight;
                break;
        }

        if (animate) {
            animateHeight(targetHeight);
        } else {
            setHeight(targetHeight);
        }
    }

    /**
     * currentHeight is set before the height is applied, so updateSizeState sees a match and
     * reports a settled mode, or RESIZING if the height matches none of the three.
     */
    public void setHeight(int newHeight) {
        currentHeight = newHeight;
        applyHeight(newHeight);
    }

    public void setCollapseSizeState(ViewMode collapseSizeState) {
        this.collapseSizeState = collapseSizeState;
    }

    @Override
    public void resetPlayer() {
        thumbnailPlayView.setVisibility(View.VISIBLE);
        videoPlayerView.closeVideo();
    }

    @Override
    public void hidePlayer() {
        thumbnailPlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAgeRating(String ageRating) {
        ageRatingView.setText(String.format(Locale.getDefault(), ageBadgeFormat, ageRating));
        ageRatingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayer() {
        ageRatingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public rx.Observable<ViewMode> onModeChanged() {
        // distinctUntilChanged collapses the run of RESIZING values emitted on every animation
        // frame into a single event.
        return sizeStateSubject.distinctUntilChanged();
    }

    @Override
    public rx.Observable<Boolean> onVisibilityChanged() {
        return getVideoPlayerView().observeControlsVisible();
    }

    private void applyHeight(int newHeight) {
        // Scales the frame to fit the view's current width and the given height, then publishes
        // the matching size state.
        this.aspectRatioFrameLayout.scaleToFit(getWidth(), newHeight);
        updateSizeState(newHeight);
    }

    private void animateHeight(int targetHeight) {
        // currentHeight holds the target from the start, so every intermediate frame reports
        // RESIZING and only the last one reports the settled mode.
        currentHeight = targetHeight;

        // The visible height is the frame's laid-out height times its Y scale.
        final int oldHeight = Math.round(this.aspectRatioFrameLayout.getScaleY() * this.aspectRatioFrameLayout.getHeight());
        final int delta = targetHeight - oldHeight;

        // Listeners are removed before cancel, so a cancelled run neither keeps applying its stale
        // heights nor fires its callbacks.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();

        // Already at the target size: the state is published and no animation runs.
        if (oldHeight == currentHeight) {
            updateSizeState(oldHeight);
            return;
        }

        sizeAnimator.setFloatValues(0, 1f);
        sizeAnimator.addUpdateListener(animation -> {
            float animatedValue = animation.getAnimatedFraction();
            // From 400 to a target of 1000 the delta is 600, so halfway through (fraction 0.5) the
            // applied height is 700.
            applyHeight((int) (oldHeight + delta * animatedValue));
            // Growing to full screen moves the frame down toward translationOffset; any other
            // target eases an existing shift back to zero.
            if (currentHeight == fullScreenHeight) {
                this.aspectRatioFrameLayout.setTranslationY(translationOffset * animatedValue);
            } else {
                if (this.aspectRatioFrameLayout.getTranslationY() != 0) {
                    this.aspectRatioFrameLayout.setTranslationY((1 - animatedValue) * translationOffset);
                }
            }
            // When shrinking, the dim background fades out instead of in
            if (delta <= 0) {
                animatedValue = 1 - animatedValue;
            }
            // Alpha follows the fraction, so halfway through it is 127; when shrinking it runs
            // from 255 down to 0.
            setBackgroundColor(Color.argb((int) (animatedValue * 255), 0, 0, 0));
            // The view stays clickable while the dim background has any alpha, and becomes
            // unclickable once it has fully faded out at the end of a shrink.
            if (animatedValue != 0) {
                setClickable(true);
            } else {
                setClickable(false);
            }
        });
        sizeAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        sizeAnimator.start();
    }

    public boolean isResizing() {
        return sizeStateSubject.getValue() == ViewMode.RESIZING;
    }

    @Override
    public boolean isExpanded() {
        return sizeStateSubject.getValue() == ViewMode.FULL_SCREEN;
    }

    @Override
    public rx.Observable<Integer> getPlaybackProgress() {
        return videoPlayerView.observePosition();
    }

    @Override
    public rx.Observable<Boolean> onPlayerReady() {
        // Screen taps emit true only when auto play is allowed; playback ending while expanded and
        // playback stopping both emit false.
        rx.Observable<Boolean> videoAutoPlay = videoPlayerView.observeScreenTap()
                .map(aVoid -> isAutoPlayAllowed())
                .filter(autoPlay -> autoPlay);

        return rx.Observable.merge(videoPlayerView.observeEnded()
                .filter(aVoid -> isExpanded())
                .map(playerReady -> false),
                videoAutoPlay,
                videoPlayerView.observePlaybackStopped()
                .map(playerReady -> false));
    }

    public rx.Observable<Boolean> observeExpandedChanges() {
        return expandedSubject;
    }

    @Override
    public rx.Observable<ErrorModel> onErrorChanged() {
        return videoPlayerView.observeErrors();
    }

    @Override
    public rx.Observable<Void> onPlaybackCompleted() {
        return videoPlayerView.observeEnded();
    }

    @Override
    public rx.Observable<Boolean> onDismissRequested() {
        return videoPlayerView.observeCreditsVisible();
    }

    @Override
    public void playVideoWithOverlay(PlayerItem playNextVideo, boolean autoPlay, boolean showOverlay) {
        // Does nothing while the panel is already visible, so repeated calls neither rebind the
        // item nor restart the animation.
        if (!isUpNextShowing()) {
            upNextEpisodeView.bind(playNextVideo, false, showOverlay);
            upNextViewGroup.setVisibility(VISIBLE);

            if (autoPlay) {
                startPlayNextAnimation();
            } else {
                upNextEpisodeView.showContent();
            }
        }
    }

    private void startPlayNextAnimation() {
        upNextEpisodeView.hideContent();
        // Integer division comes first: a panel 503 wide gives (503 / 5) * 4 = 400, and one 400
        // high gives (400 / 4) * 3 = 300.
        playNextWidth = (upNextViewGroup.getWidth() / 5) * 4;
        playNextHeight = (upNextViewGroup.getHeight() / 4) * 3;

        AnimationSet playNextAnimatorSet = new AnimationSet(false);
        Animation squeezeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.play_next_ball_squeeze);
        playNextAnimatorSet.addAnimation(squeezeAnimation);
        addSqueezeAnimations(playNextAnimatorSet);

        Animator animator = createRevealAnimator();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Content appears only when the reveal actually begins, after its start delay.
                upNextEpisodeView.showContent();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animating flag is cleared on both end and cancel, so an interrupted reveal
                // does not leave it set.
                videoPlayerView.setAnimatingPlayNext(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                videoPlayerView.setAnimatingPlayNext(false);
            }
        });

        // The flag is raised before either animation starts.
        videoPlayerView.setAnimatingPlayNext(true);
        playNextBallImageView.startAnimation(playNextAnimatorSet);
        animator.start();
    }

    private Animator createRevealAnimator() {
        // The reveal centre is the ball centre relative to the up next view: with a view and group
        // both 500 wide, a panel width of 400 and a ball 40 wide, 500 - 100 + 20 = 420.
        int cx = upNextEpisodeView.getWidth() - (upNextViewGroup.getWidth() - playNextWidth) + playNextBallImageView.getWidth() / 2;
        int cy = upNextEpisodeView.getBottom() - (upNextViewGroup.getHeight() - playNextHeight) + playNextBallImageView.getHeight() / 2;

        // Radius reaching the farthest corner of the up next view from the reveal centre
        float finalRadius = (float) Math.hypot(Math.max(cx, upNextEpisodeView.getWidth() - cx),
                Math.max(cy, upNextEpisodeView.getHeight() - cy));

        // The reveal starts from a circle a quarter of the ball's width.
        Animator animator = ViewAnimationUtils.createCircularReveal(upNextEpisodeView, cx, cy,
                playNextBallImageView.getWidth() / 4,
                finalRadius);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        // The two path animations together last 1000 ms (an offset of 500 plus 500), so the reveal
        // begins just after them.
        animator.setStartDelay(1020);
        return animator;
    }

    private void addSqueezeAnimations(AnimationSet animationSet) {
        // With a panel 400 high, this gives -((400 / 5) * 4) = -320. With a ball at window x 100
        // and playNextWidth 400, fromXScale is (400 - 100) / 2 = 150.
        int fromYScale = -((upNextViewGroup.getHeight() / 5) * 4);

        int[] ballLocationInWindow = new int[2];
        // The ball's position is read in window coordinates, not relative to its parent.
        playNextBallImageView.getLocationInWindow(ballLocationInWindow);
        int ballX = ballLocationInWindow[0];
        int ballY = ballLocationInWindow[1];
        int fromXScale = (playNextWidth - ballX) / 2;

        Animation squeezeToMini =
                new BezierAnimation(0.0f, fromXScale,
                        0.0f, fromYScale, false);
        squeezeToMini.setInterpolator(PathInterpolatorCompat.create(0.00f, 0.00f, 0.00f, 0.82f));
        squeezeToMini.setDuration(500);
        // The first segment moves the ball from its start to the midpoint, and with fill-before
        // off it does not hold a transform before it runs.
        squeezeToMini.setFillBefore(false);
        squeezeToMini.setFillEnabled(true);

        Animation expand =
                new BezierAnimation(fromXScale, playNextWidth - ballX,
                        fromYScale, playNextHeight - ballY, true);
        expand.setInterpolator(PathInterpolatorCompat.create(1.0f, 0.18f, 1.0f, 1.0f));
        // The second segment starts after the first ends and keeps its final transform through
        // fill-after, so the ball stays at its end point.
        expand.setStartOffset(500);
        expand.setDuration(500);
        expand.setFillBefore(false);
        expand.setFillAfter(true);
        expand.setFillEnabled(true);

        animationSet.addAnimation(squeezeToMini);
        animationSet.addAnimation(expand);
    }

    @Override
    public void resetControls() {
        // Hiding the panel makes isUpNextShowing false, so the next playVideoWithOverlay binds
        // again.
        upNextViewGroup.setVisibility(INVISIBLE);
        upNextEpisodeView.hideContent();
    }

    @Override
    public rx.Observable<Boolean> onPlayPaused() {
        return videoPlayerView.observePaused();
    }

    @Override
    public boolean isUpNextShowing() {
        return upNextViewGroup.getVisibility() == VISIBLE;
    }

    @Override
    public rx.Observable<PlayerItem> onPlayNextClicked() {
        return upNextViewObservable
                .map(aVoid -> upNextEpisodeView.getVideoItem());
    }

    @Override
    public rx.Observable<Void> onClose() {
        return videoPlayerView.observeMinimiseClicks();
    }

    @Override
    public void setVideoPlayerExpanded(boolean isExpanded) {
        // Collapsing also hides the up next panel; the requested state is emitted even when the
        // size was already there.
        if (!channelChanging) {
            if (isExpanded) {
                applySize(ViewMode.FULL_SCREEN, true);
            } else {
                resetControls();
                applySize(collapseSizeState, true);
            }
            expandedSubject.onNext(isExpanded);
        }
    }

    @Override
    public rx.Observable<Void> onVideoCompleted() {
        return videoPlayerView.observeScreenTap()
                .filter(aVoid -> thumbnailPlayView.getVisibility() == View.VISIBLE);
    }

    public void setVideoPlayerTranslationX(float translation) {
        videoPlayerViewGroup.setTranslationX(translation);
    }

    public void notifyDismissed() {
        // A publish subject, so only those subscribed at this moment receive the event.
        dismissSubject.onNext(null);
    }

    @Override
    public rx.Observable<Void> onDismissRequestedEvent() {
        return dismissSubject.asObservable();
    }

    @Override
    public void stopPlayback() {
        videoPlayerView.closeVideo();
    }

    @Override
    public PlayerState getVideoPlayerState() {
        return videoPlayerView.getVideoPlayerState();
    }

    // Auto play only while the player is idle in its collapsed size and has a queue
    private boolean isAutoPlayAllowed() {
        return thumbnailPlayView.getVisibility() != VISIBLE
                && !isResizing()
                && !isExpanded()
                && !ListExtensionsKt.isNullOrEmpty(presenter.getQueue());
    }

    private void updateSizeState(int newHeight) {
        // The checks run in order, so if medium and full screen heights are equal, FULL_SCREEN
        // wins; a settled height matching none of the three stays RESIZING.
        ViewMode result = ViewMode.RESIZING;

        if (newHeight != currentHeight) {
            result = ViewMode.RESIZING;
        } else if (newHeight == fullScreenHeight) {
            result = ViewMode.FULL_SCREEN;
        } else if (newHeight == mediumHeight) {
            result = ViewMode.MEDIUM;
        } else if (newHeight == miniHeight) {
            result = ViewMode.MINI;
        }

        sizeStateSubject.onNext(result);
    }

    @Override
    public void setVideoPlayerMode(PlayerDisplayMode mode) {
        videoPlayerView.setVideoPlayerMode(mode);
    }

    public void addContentView(View contentView) {
        aspectRatioFrameLayout.addView(contentView, 0);
    }

    @Override
    public void show(ErrorModel errorModel) {
        // The dialog is shown only when the context is an Activity that is not finishing; in any
        // other case the error is not shown. Clicks and cancels are passed to the presenter.
        if (getContext() instanceof android.app.Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                ErrorViews.buildErrorView(getContext(), errorModel, SimpleDialog.DialogStyle.KIDS_MODAL)
                        .setOnClickListener(view -> presenter.onErrorDialogClicked(errorModel))
                        .setOnCancelListener(dialog -> presenter.onErrorDialogCancelled())
                        .build()
                        .show();
            }
        }
    }

    public void setTint(int color) {
        ImageBinder.setTint(this.thumbnailPlayView, 0, color);
        videoPlayerView.setPlayButtonTint(color);
    }

    public void setVideoItems(List<? extends PlayerItem> videoItems) {
        presenter.setVideos(videoItems, true);
    }

    public void addVideoItems(List<? extends PlayerItem> videoItems) {
        presenter.setVideos(videoItems, false);
    }

    public boolean isVideoPlaying() {
        return presenter.collapsePlayer();
    }

    public void play() {
        // In play, pause and stop the presenter is notified before the player view.
        presenter.onLifecycleStart();
        videoPlayerView.onStart();
    }

    public void pause() {
        presenter.onLifecycleStop();
        videoPlayerView.onStop();
    }

    public void stop() {
        presenter.onLifecycleDestroy();
        videoPlayerView.onDestroy();
    }

    public void setAnalyticsPage(AnalyticsPage analyticsPage) {
        presenter.setAnalyticsPage(analyticsPage);
    }

    public void release() {
        presenter.reset();
    }

    public PlayerItem getCurrentVideoItem() {
        return presenter.getCurrentVideo();
    }

    public void setAvatar(Avatar avatar) {
        videoPlayerView.setAvatar(avatar);
    }

    public void reset() {
        presenter.resume();
    }

    public boolean isInitialState() {
        return getVideoPlayerState() == PlayerState.INITIAL;
    }

    public List<PlayerItem> getVideoItems() {
        return presenter.getQueue();
    }

    public void setChannelChanging(boolean channelChanging) {
        this.channelChanging = channelChanging;
    }

    public enum ViewMode {
        RESIZING, MINI, MEDIUM, FULL_SCREEN
    }
}
