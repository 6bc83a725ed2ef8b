/*
 * Keeps an ordered queue of PlayerItems and the current item, and drives the player through
 * PresenterView. setVideos fills the queue and starts its first item, startVideo plays any item
 * and makes it current, and nextVideo finds the item after the current one. Event streams
 * subscribed in onLifecycleStart expand and collapse the player, replay the current item, and at
 * completion or the credits either play the next item or put it on the up-next card. Public
 * methods let the page reset, resume or collapse the player.
 */
package com.welravel.skykids.widget;

import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.service.play.AnalyticsTracker;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.common.catalog.RecentlyViewedRepository;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.player.PlayerDisplayMode;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.util.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;

/**
 * Presenter of the inline player (KidsVideoPlayerView) of the home and show pages: it plays a
 * queue of items in the page, expands to full screen on a tap and collapses on minimise, back or
 * when a video ends, and offers the next item of the queue on the up-next card.
 */
public class VideoPlaybackPresenter extends BasePresenter {

    /**
     * How long the age rating badge stays over a video once it starts, in milliseconds.
     */
    static final int AGE_RATING_DURATION = 5000;

    /**
     * The player widget's side: the presenter subscribes to its event streams and reads its
     * expanded state and player state at the moment of each decision.
     */
    public interface PresenterView extends ErrorPresenter {

        /** Plays the item in the player; autoPlay starts it once loaded. */
        void playVideo(PlayerItem playerItem, boolean autoPlay);

        /** Shows the up-next card for the item; autoPlay runs its reveal animation. */
        void playVideoWithOverlay(PlayerItem playNextVideo, boolean autoPlay, boolean showOverlay);

        /** Stops the video and shows the thumbnail play button. */
        void resetPlayer();

        /** Hides the up-next card. */
        void resetControls();

        /** Hides the thumbnail play button. */
        void hidePlayer();

        /** Hides the age rating badge. */
        void showPlayer();

        /**
         * Called by startVideo in place of showPlayer, and only when badges are enabled and the
         * item has a rating.
         */
        void showAgeRating(String ageRating);

        void stopPlayback();

        boolean isExpanded();

        boolean isUpNextShowing();

        void setVideoPlayerExpanded(boolean isExpanded);

        void setVideoPlayerMode(PlayerDisplayMode mode);

        PlayerState getVideoPlayerState();

        Observable<Integer> getPlaybackProgress();

        /** The minimise button. */
        Observable<Void> onClose();

        /** The credits of the video start (true) or end. */
        Observable<Boolean> onDismissRequested();

        /** The page dismissed the player (another page, show or playlist). */
        Observable<Void> onDismissRequestedEvent();

        Observable<ErrorModel> onErrorChanged();

        /** The size of the player changes (KidsVideoPlayerView.ViewMode). */
        Observable<? extends Enum<?>> onModeChanged();

        Observable<PlayerItem> onPlayNextClicked();

        Observable<Boolean> onPlayPaused();

        Observable<Void> onPlaybackCompleted();

        /** True: a tap on the playing inline player; false: the player is to collapse. */
        Observable<Boolean> onPlayerReady();

        /** A tap on the player while it shows the thumbnail play button. */
        Observable<Void> onVideoCompleted();

        /** The player controls show or hide. */
        Observable<Boolean> onVisibilityChanged();
    }

    private final PresenterView view;
    private final AnalyticsTracker analyticsTracker;
    private final Analytics sounds;
    private final ConfigRepository configRepository;
    private final Scheduler mainScheduler;
    /**
     * Play order; items are found by indexOf, so by equals and at their first occurrence.
     */
    private final List<PlayerItem> queue = new ArrayList<>();
    /**
     * Set only by startVideo; while it is null, replay and resume do nothing.
     */
    private PlayerItem currentVideo;
    /**
     * Null until setAnalyticsPage is called; startVideo then reports under the page name "player".
     */
    private AnalyticsPage analyticsPage;

    public VideoPlaybackPresenter(PresenterView view, AccountRepository accountRepository,
                                  AnalyticsTracker analyticsTracker, Analytics sounds,
                                  DownloadsRepository downloadsRepository,
                                  RecentlyViewedRepository recentlyViewedRepository,
                                  ConfigRepository configRepository, Scheduler mainScheduler,
                                  ErrorResolver errorResolver, Func0<Long> clock) {
        this.view = view;
        this.analyticsTracker = analyticsTracker;
        this.sounds = sounds;
        this.configRepository = configRepository;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // Subscribed before the completions, so a video that ends in full screen collapses the
        // player first and the up-next card then shows in the page.
        unsubscribeOnStop(view.onPlayerReady().observeOn(mainScheduler).subscribe(ready -> {
            // The play sound comes before the expand. On false, collapsePlayer does nothing if the
            // player is already in the page.
            if (ready) {
                sounds.playVideoPlay();
                view.setVideoPlayerExpanded(true);
            } else {
                collapsePlayer();
            }
        }));
        unsubscribeOnStop(view.onPlaybackCompleted().observeOn(mainScheduler).subscribe(v -> onCompleted()));
        unsubscribeOnStop(view.onDismissRequested().observeOn(mainScheduler).subscribe(creditsShown -> {
            // Only the start of the credits offers the next item, with the card animated; the end
            // of the credits is ignored.
            if (creditsShown) {
                offerNext(true);
            }
        }));
        unsubscribeOnStop(view.onPlayNextClicked().observeOn(mainScheduler).subscribe(item -> {
            view.resetControls();
            startVideo(item);
        }));
        unsubscribeOnStop(view.onVideoCompleted().observeOn(mainScheduler).subscribe(v -> {
            if (currentVideo != null) {
                sounds.playVideoPlayAgain();
                startVideo(currentVideo);
            }
        }));
        unsubscribeOnStop(view.onClose().observeOn(mainScheduler).subscribe(v -> {
            // The close sound plays even when the player is already in the page and collapsePlayer
            // changes nothing.
            sounds.playVideoClose();
            collapsePlayer();
        }));
        // Full screen only once the player has grown to it; any other size, resizing too, is in
        // the page.
        unsubscribeOnStop(view.onModeChanged().observeOn(mainScheduler)
                .subscribe(mode -> view.setVideoPlayerMode(view.isExpanded()
                        ? PlayerDisplayMode.FULL_SCREEN : PlayerDisplayMode.IN_PAGE)));
        // Showing the controls calls showPlayer, which hides the age badge before its five seconds
        // are up.
        unsubscribeOnStop(view.onVisibilityChanged().observeOn(mainScheduler)
                .filter(controlsShown -> controlsShown)
                .subscribe(v -> view.showPlayer()));
        // Progress 4999 keeps the badge and 5000 hides it; every later progress value calls
        // showPlayer again.
        unsubscribeOnStop(view.getPlaybackProgress().observeOn(mainScheduler)
                .filter(position -> position >= AGE_RATING_DURATION)
                .subscribe(v -> view.showPlayer()));
        unsubscribeOnStop(view.onErrorChanged().observeOn(mainScheduler).subscribe(view::show));
        // At once, not posted: the page dismisses the player just before it adds the list to play.
        unsubscribeOnStop(view.onDismissRequestedEvent().subscribe(v -> reset()));
    }

    /**
     * The list starts playing its first item in the page: a new list (replace) takes the queue's
     * place, added items (a list the user picked, after the page dismissed the player) join it.
     */
    public void setVideos(List<? extends PlayerItem> videos, boolean replace) {
        // Queue [A, B] with setVideos([C], false) gives [A, B, C] and plays C; with replace it
        // gives [C]. An empty list still clears the queue on replace but leaves the current video
        // playing, and nextVideo then finds nothing.
        if (replace) {
            queue.clear();
        }
        queue.addAll(videos);
        if (!videos.isEmpty()) {
            view.resetControls();
            startVideo(videos.get(0));
        }
    }

    public List<PlayerItem> getQueue() {
        // A read-only view of the live queue, not a copy, so it shows later changes.
        return Collections.unmodifiableList(queue);
    }

    public PlayerItem getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Returns true when the player was expanded and is now collapsing, so a back press is used up.
     */
    public boolean collapsePlayer() {
        if (view.isExpanded()) {
            view.setVideoPlayerExpanded(false);
            return true;
        }
        return false;
    }

    /** Stops the video and leaves the thumbnail play button; the queue stays. */
    public void reset() {
        // currentVideo and the queue are kept, so a tap on the thumbnail, or resume, can play the
        // same item again.
        view.resetControls();
        view.resetPlayer();
    }

    /** Plays the current video again if the player stopped. */
    public void resume() {
        // A paused or playing player is left alone; only a player back at its initial state is
        // restarted.
        if (currentVideo != null && view.getVideoPlayerState() == PlayerState.INITIAL) {
            startVideo(currentVideo);
        }
    }

    public void setAnalyticsPage(AnalyticsPage analyticsPage) {
        this.analyticsPage = analyticsPage;
    }

    public void onErrorDialogClicked(ErrorModel errorModel) {
        onErrorDialogCancelled();
    }

    public void onErrorDialogCancelled() {
        // Collapses first, then stops, so the player returns to the page showing its thumbnail.
        collapsePlayer();
        reset();
    }

    private void startVideo(PlayerItem item) {
        // Set before the view is touched, so nextVideo and replay refer to this item from here on.
        currentVideo = item;
        view.hidePlayer();
        // With a badge shown, showPlayer later hides it on the first display of the controls or at
        // 5000 ms of progress.
        if (configRepository.getConfiguration().isAgeRatingBadgesEnabled() && item.getAgeRating() != null) {
            view.showAgeRating(item.getAgeRating());
        } else {
            view.showPlayer();
        }
        view.playVideo(item, true);
        Map<String, Object> data = new HashMap<>();
        data.put("videoId", item.getId());
        analyticsTracker.trackAction(analyticsPage != null ? analyticsPage.getPageName() : "player", data);
    }

    /**
     * The next item shows on the up-next card (when up next is enabled), or plays at once; with no
     * next item the player goes back to its thumbnail.
     */
    private void onCompleted() {
        // Queue [A, B, C] with up next on: when A ends, B waits on the card, not animated. With up
        // next off, B plays at once. After C, the player goes back to its thumbnail.
        if (!offerNext(false)) {
            PlayerItem next = nextVideo();
            if (next != null) {
                startVideo(next);
            } else {
                view.resetPlayer();
            }
        }
    }

    /**
     * Shows the up-next card for the next item unless it already shows; returns whether the card
     * shows.
     */
    private boolean offerNext(boolean animate) {
        PlayerItem next = nextVideo();
        // The card needs both a next item and up next enabled; otherwise onCompleted decides what
        // happens.
        if (next == null || !configRepository.getConfiguration().isUpNextEnabled()) {
            return false;
        }
        // The age-badge setting becomes showOverlay; animate is true from the credits and false at
        // completion.
        view.playVideoWithOverlay(next, animate,
                configRepository.getConfiguration().isAgeRatingBadgesEnabled());
        return true;
    }

    private PlayerItem nextVideo() {
        // indexOf finds the first match: in [A, B, A] with A current, the next item is always B. A
        // null current gives -1 and so null, as does the last item.
        int index = queue.indexOf(currentVideo);
        return index >= 0 && index + 1 < queue.size() ? queue.get(index + 1) : null;
    }
}
