/*
 * Android screen for one show: a video player sits above a header and a series list, and a
 * pull-down peek-a-boo gesture can open the avatar world. It is the view for ShowPagePresenter.
 * injectPresenter reads the show and analytics page from the launch intent and emits the show to
 * the app's player state before the presenter is built. The presenter then drives the screen
 * through the view methods and reads user actions from the returned Observables. Layout heights
 * are computed once, after the first layout with a non-zero size, and scrollToSection positions
 * the header, player and background against them. Finishing returns the player's video items and a
 * downloads flag as result extras.
 */
package com.welravel.skykids.shows;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.facebook.rebound.SimpleSpringListener;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.avatar.world.AvatarWorldActivity;
import com.welravel.skykids.avatar.world.BuddyWorldPresenter;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.downloads.select.SelectDownloadsActivity;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.shows.header.ShowHeaderView;
import com.welravel.skykids.shows.page.SeriesListView;
import com.welravel.skykids.shows.placeholder.VideoLoadingPlaceholderView;
import com.welravel.skykids.widget.KidsVideoPlayerView;
import com.welravel.skykids.widget.SimpleDialog;
import com.welravel.skykids.widget.page.PeekABooView;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;

public class ShowActivity extends BaseActivity implements ShowPagePresenter.ShowPageView {

    /**
     * injectPresenter is the only place that assigns showData and analyticsPage, so any code that
     * reads those fields depends on it having run first.
     */
    @Override protected BasePresenter createPresenter() {
        return injectPresenter();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_show;
    }

    /**
     * Request codes let onActivityResult tell the downloads selection screen (started by refresh)
     * apart from the avatar world (started by the peek-a-boo spring).
     */
    private static final int APP_PAIR_REQUEST = 1;
    private static final int AVATAR_WORLD_REQUEST = 2;
    /**
     * EXTRA_SHOW and EXTRA_ANALYTICS arrive in the launch intent. EXTRA_DOWNLOADS_INITIATED and
     * EXTRA_VIDEO_ITEMS are written into the result intent for the caller.
     */
    private static final String EXTRA_SHOW = "EXTRA_SHOW";
    private static final String EXTRA_ANALYTICS = "EXTRA_ANALYTICS";
    private static final String EXTRA_DOWNLOADS_INITIATED = "EXTRA_DOWNLOADS_INITIATED";
    private static final String EXTRA_VIDEO_ITEMS = "EXTRA_VIDEO_ITEMS";

    /**
     * Emits once each time the error dialog's button is clicked, and is exposed to the presenter
     * as retryRequests.
     */
    private final rx.subjects.PublishSubject<Void> backSubject = rx.subjects.PublishSubject.create();
    private ShowData showData;

    @BindView(R.id.viewgroup_root)
    FrameLayout rootViewGroup;
    @BindView(R.id.kidsvideoplayerview)
    KidsVideoPlayerView kidsVideoPlayerView;
    @BindView(R.id.showvideobackgroundview)
    ShowVideoBackgroundView showVideoBackgroundView;
    @BindView(R.id.viewgroup_content_root)
    ViewGroup contentRootViewGroup;
    @BindView(R.id.view_showdetails)
    ShowHeaderView showHeaderView;
    @BindView(R.id.serieslistview)
    SeriesListView seriesListView;
    @BindView(R.id.button_close)
    View closeButton;
    @BindView(R.id.peekabooview)
    PeekABooView peekABooView;
    @BindView(R.id.sleep_mode_overlay_view)
    View sleepModeOverlayView;

    /**
     * Both are set in applyLayoutSizes and stay 0 until the first sized layout. scrollToSection
     * compares positions against them with exact equality.
     */
    private int miniHeight;
    private int mediumHeight;

    private VideoLoadingPlaceholderView loadingPlaceholder;
    /**
     * Holds the peek-a-boo subscriptions, including the nested ones added per spring. clear() on
     * teardown unsubscribes them but leaves the composite usable.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private AnalyticsPage analyticsPage;

    /**
     * Wraps the show, source id and tint into a ShowData so that getShowData can read it back from
     * the same intent.
     */
    public static Intent newIntent(Context context, Show show, String sourceId, int tint,
                                   AnalyticsPage analyticsPage) {
        Intent intent = new Intent(context, ShowActivity.class);
        intent.putExtra(EXTRA_SHOW,
                ShowData.fromShow(sourceId, show, tint));
        intent.putExtra(EXTRA_ANALYTICS, analyticsPage);
        return intent;
    }

    public static ShowData getShowData(Intent intent) {
        return (ShowData) intent.getSerializableExtra(EXTRA_SHOW);
    }

    /**
     * The static readers are for callers inspecting this screen's intents. getVideoItems is null
     * when no items were returned, and hasDownloadsInitiated defaults to false.
     */
    public static List<PlayerItem> getVideoItems(Intent intent) {
        return intent.getParcelableArrayListExtra(EXTRA_VIDEO_ITEMS);
    }

    public static boolean hasDownloadsInitiated(Intent intent) {
        return intent.getBooleanExtra(EXTRA_DOWNLOADS_INITIATED, false);
    }

    private static AnalyticsPage getAnalyticsPage(Intent intent) {
        return (AnalyticsPage) intent.getSerializableExtra(EXTRA_ANALYTICS);
    }

    /**
     * The show is pushed to the shared player state's show events before the screen manager
     * creates the presenter for this view.
     */
    protected ShowPagePresenter injectPresenter() {
        showData = getShowData(getIntent());
        analyticsPage = getAnalyticsPage(getIntent());
        SkyKidsApplication.from(this).getPlayerState()
                .showEvents()
                .emitShow(showData);
        return SkyKidsApplication.from(this).getScreenManager().createShowPresenter(this);
    }

    @Override
    protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Heights read 0 before the first layout pass. The listener therefore waits for a non-zero
        // size, then removes itself, so applyLayoutSizes runs exactly once.
        contentRootViewGroup.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (contentRootViewGroup.getHeight() > 0 && contentRootViewGroup.getWidth() > 0) {
                            contentRootViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            applyLayoutSizes();
                        }
                    }
                });
        // setLoading and showLoadingFor dereference loadingPlaceholder, so they must not run
        // before this line.
        loadingPlaceholder = new VideoLoadingPlaceholderView(this);
        kidsVideoPlayerView.addContentView(loadingPlaceholder);
        kidsVideoPlayerView.setAnalyticsPage(analyticsPage);
        seriesListView.setPeekABooView(peekABooView);
        bindPeekABoo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After downloads selection, RESULT_OK makes the presenter retry and any other result only
        // retries if expired. Avatar world with RESULT_OK restarts peek-a-boo auto scroll. Every
        // other case, including avatar world with a non-OK result, goes to the base class.
        if (requestCode == APP_PAIR_REQUEST) {
            if (resultCode == RESULT_OK) {
                ((ShowPagePresenter) getPresenter()).onRetry();
            } else {
                ((ShowPagePresenter) getPresenter()).retryIfExpired();
            }
        } else if (requestCode == AVATAR_WORLD_REQUEST && resultCode == RESULT_OK) {
            peekABooView.startAutoScroll();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Example: content 1000, header 400, row dimen 100, peek dimen 150. That gives mediumHeight
     * 250, videoMediumTop 327, large padding 600, small padding 350 and miniHeight 273. The player
     * gets (327, 350, 1000, MEDIUM), the background height and header translation both become 350,
     * and the list receives (250, 273).
     */
    private void applyLayoutSizes() {
        int height = contentRootViewGroup.getHeight();
        int headerHeight = showHeaderView.getHeight();
        int videoTopPadding = getResources().getDimensionPixelSize(
                R.dimen.show_browser_row_height);
        int videoMediumPeekHeight = getResources().getDimensionPixelSize(
                R.dimen.show_peek_height);
        mediumHeight = videoTopPadding + videoMediumPeekHeight;
        // The medium player top is fixed at 32.75% of the content height, truncated to whole
        // pixels.
        int videoMediumTop = (int) (.3275f * height);
        int videoLargePadding = height - headerHeight;
        int videoSmallPadding = videoLargePadding - mediumHeight;
        kidsVideoPlayerView.setHeights(videoMediumTop, videoSmallPadding, height, KidsVideoPlayerView.ViewMode.MEDIUM);
        ViewGroup.LayoutParams params = showVideoBackgroundView.getLayoutParams();
        params.height = videoSmallPadding;
        miniHeight = videoLargePadding - videoMediumTop;
        seriesListView.updateScroll(mediumHeight, miniHeight);
        showHeaderView.setTranslationY(videoSmallPadding);
    }

    /**
     * The header top becomes content height minus header height minus position. With the example
     * sizes, position 250 gives 350 and MEDIUM, position 273 gives 327 and MINI, and the
     * background moves by 0 and -23. Other positions keep the current collapse state. The player
     * height follows only while the player is not expanded.
     */
    @Override
    public void scrollToSection(int position) {
        int yTranslation = (contentRootViewGroup.getHeight() - showHeaderView.getHeight()) - position;
        showHeaderView.setTranslationY(yTranslation);
        if (!kidsVideoPlayerView.isExpanded()) {
            kidsVideoPlayerView.setHeight(yTranslation);
        }
        if (position == miniHeight) {
            kidsVideoPlayerView.setCollapseSizeState(KidsVideoPlayerView.ViewMode.MINI);
        } else if(position == mediumHeight) {
            kidsVideoPlayerView.setCollapseSizeState(KidsVideoPlayerView.ViewMode.MEDIUM);
        }
        showVideoBackgroundView.setTranslationY(mediumHeight-position);
    }

    /**
     * Starts playback, the list and the header. onPause stops the same three views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTitle(showData.getTitle());
        kidsVideoPlayerView.play();
        seriesListView.start();
        showHeaderView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        kidsVideoPlayerView.pause();
        seriesListView.stop();
        showHeaderView.onStop();
    }

    /**
     * Stops the player and drops all peek-a-boo subscriptions.
     */
    @Override
    protected void tearDownLifecycleObservers() {
        super.tearDownLifecycleObservers();
        kidsVideoPlayerView.stop();
        subscriptions.clear();
    }

    /**
     * Each spring emitted by the control subject adds one subscription to the point-Y stream and
     * one listener on that spring. The inner subscription also goes into subscriptions, so clear()
     * releases it.
     */
    private void bindPeekABoo() {
        // An RxJava CompositeSubscription that is already unsubscribed unsubscribes anything added
        // to it at once, so a fresh one is needed before rebinding.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(peekABooView.getControlSpringSubject()
                .subscribe(spring -> {
                            subscriptions.add(
                                    peekABooView.getPointYSubject()
                                            .subscribe(position -> {
                                                        // Above the threshold the content moves up by
                                                        // position minus threshold; for example, threshold
                                                        // 200 and position 150 give -50. If no auto scroll
                                                        // is running and the point is still below the
                                                        // topmost position, the view scrolls to the top and
                                                        // the buddy is updated. At or past the threshold the
                                                        // content goes back to 0.
                                                        if (position < peekABooView.getThreshold()) {
                                                            contentRootViewGroup.setTranslationY(
                                                                    position - peekABooView.getThreshold());
                                                            if (!peekABooView.isAutoScrolling()
                                                                    && position > peekABooView.getTopmostPosition()) {
                                                                peekABooView.autoScrollTo(
                                                                        PeekABooView.Direction.TOP);
                                                                ((ShowPagePresenter) getPresenter()).updateBuddy();
                                                            }
                                                        } else {
                                                            contentRootViewGroup.setTranslationY(0f);
                                                        }
                                                    }
                                            )
                            );
                            // During auto scroll the spring value becomes the scroll offset. When
                            // a TOP scroll lands exactly on the topmost position, auto scroll
                            // stops and the avatar world opens with AVATAR_WORLD_REQUEST.
                            spring.addListener(new SimpleSpringListener() {
                                @Override
                                public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                                    if (peekABooView.isAutoScrolling()) {
                                        peekABooView.setScrollOffset(
                                                (int) spring.getCurrentValue());
                                        if (peekABooView.getAutoScrollDirection() == PeekABooView.Direction.TOP
                                                && spring.getCurrentValue() == peekABooView.getTopmostPosition()) {
                                            peekABooView.setAutoScrolling(false);
                                            startActivityForResult(AvatarWorldActivity.getStartIntent(
                                                    ShowActivity.this,
                                                    BuddyWorldPresenter.AvatarWorldEntryPoint.PEEK_A_BOO,
                                                    showData.getTint()),
                                                    AVATAR_WORLD_REQUEST);
                                        }
                                    }
                                }
                            });
                        }

                )
        );
        // The peek-a-boo rest distance becomes the series list's over-scroll height.
        subscriptions.add(
                peekABooView.getRestDistanceSubject()
                        .subscribe(
                                distance ->
                                        seriesListView.setOverScrollHeight(distance)
                        )
        );
    }

    /**
     * The player field is null before binding and after unbind, hence the check. A plain finish
     * reports no downloads.
     */
    @Override
    public void finish() {
        if (kidsVideoPlayerView != null) {
            kidsVideoPlayerView.notifyDismissed();
        }
        finishWithResult(false);
    }

    /**
     * Finishes the screen with the downloads flag set, so the caller sees
     * EXTRA_DOWNLOADS_INITIATED as true.
     */
    @Override
    public void reloadContent() {
        finishWithResult(true);
    }

    /**
     * When restarting, no result is set. Otherwise extras are added only for a true flag or a
     * non-empty playlist, because getExtras() stays null when nothing was put. RESULT_OK is set
     * only if one of them was added. The items are copied into an ArrayList because the parcelable
     * extra API requires one.
     */
    private void finishWithResult(boolean downloadsInitiated) {
        if (isFinishingToRestart()) {
            super.finish();
            return;
        }

        Intent intent = new Intent();
        if (downloadsInitiated) {
            intent.putExtra(EXTRA_DOWNLOADS_INITIATED, downloadsInitiated);
        }
        List<? extends PlayerItem> items = kidsVideoPlayerView.getVideoItems();
        if (!items.isEmpty()) {
            intent.putParcelableArrayListExtra(EXTRA_VIDEO_ITEMS, new ArrayList<>(items));
        }
        if (intent.getExtras() != null) {
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Uses the base sign-in prompt, not the filtered override, so a prompt event counts as a close
     * even while video plays.
     */
    @Override
    public Observable<Void> closeClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(closeButton)
                .mergeWith(
                        super.showSignInPrompt()
                );
    }

    /**
     * Drops sign-in prompt events while a video is playing. backPresses returns this filtered
     * stream.
     */
    @Override
    public Observable<Void> showSignInPrompt() {
        return super.showSignInPrompt()
                .filter(ignored -> !kidsVideoPlayerView.isVideoPlaying());
    }

    @Override
    public Observable<PlayerItem> itemSelections() {
        return kidsVideoPlayerView.onPlayNextClicked();
    }

    @Override
    public Observable<Void> expiryChecks() {
        return kidsVideoPlayerView.onVideoCompleted();
    }

    @Override
    public PlayerItem getCurrentItem() {
        return kidsVideoPlayerView.getCurrentVideoItem();
    }

    /**
     * Completion is reported as the player being in its initial state.
     */
    @Override
    public boolean isPlaybackComplete() {
        return kidsVideoPlayerView.isInitialState();
    }

    /**
     * Re-emits the same ShowData that injectPresenter emitted.
     */
    @Override
    public void reloadPlayer() {
        SkyKidsApplication.from(this).getPlayerState().showEvents().emitShow(showData);
    }

    @Override
    public void stopPlayback() {
        kidsVideoPlayerView.notifyDismissed();
    }

    @Override
    public void clearPlayer() {
        kidsVideoPlayerView.release();
    }

    /**
     * The result arrives in onActivityResult under APP_PAIR_REQUEST.
     */
    @Override
    public void refresh() {
        startActivityForResult(SelectDownloadsActivity.createIntent(this, showData), APP_PAIR_REQUEST);
    }

    @Override
    public AnalyticsPage getAnalyticsPage() {
        return analyticsPage;
    }

    @Override
    public Observable<Void> resetRequests() {
        return kidsVideoPlayerView.onPlaybackCompleted();
    }

    @Override
    public Observable<Void> retryRequests() {
        return backSubject;
    }

    @Override
    public Observable<Boolean> viewingChanges() {
        return kidsVideoPlayerView.observeExpandedChanges();
    }

    /**
     * Dismisses and collapses the player, then requests a layout of the content root.
     */
    @Override
    public void showSleepMode() {
        kidsVideoPlayerView.notifyDismissed();
        kidsVideoPlayerView.setVideoPlayerExpanded(false);
        contentRootViewGroup.requestLayout();
    }

    /**
     * Awake makes the peek-a-boo view, header, list and close button accessible and focusable, and
     * asleep hides their descendants. The player is the reverse case: awake hides its descendants,
     * and asleep marks only the player itself as not important.
     */
    @Override
    public void setControlsEnabled(boolean isAwake) {
        peekABooView.setImportantForAccessibility(isAwake ? View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        showHeaderView.setImportantForAccessibility(isAwake ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        showHeaderView.setFocusable(isAwake);
        showHeaderView.setFocusableInTouchMode(isAwake);

        seriesListView.setImportantForAccessibility(isAwake ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        seriesListView.setFocusable(isAwake);
        seriesListView.setFocusableInTouchMode(isAwake);

        closeButton.setImportantForAccessibility(!isAwake
                ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        closeButton.setFocusable(isAwake);
        closeButton.setFocusableInTouchMode(isAwake);
        kidsVideoPlayerView.setImportantForAccessibility(!isAwake
                ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /**
     * Sleep state is read from the overlay's visibility, which no method here changes.
     */
    @Override
    public boolean isSleeping() {
        return sleepModeOverlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideSleepMode() {
        kidsVideoPlayerView.reset();
    }

    /**
     * Adds the episodes to the player's list, whereas showDefaultEpisodes replaces it. Both show
     * the first item's image while loading, so an empty list throws.
     */
    @Override
    public void playEpisodes(List<? extends PlayerItem> episodes) {
        showLoadingFor(episodes.get(0));
        kidsVideoPlayerView.setTint(showData.getTint());
        kidsVideoPlayerView.addVideoItems(episodes);
    }

    @Override
    public void showDefaultEpisodes(List<? extends PlayerItem> episodes) {
        showLoadingFor(episodes.get(0));
        kidsVideoPlayerView.setTint(showData.getTint());
        kidsVideoPlayerView.setVideoItems(episodes);
    }

    /**
     * The URL goes to the series list's episode selection, not straight to the player.
     */
    @Override
    public void playUrl(String url) {
        seriesListView.selectEpisode(url);
    }

    @Override
    public void setAssetId(String assetId) {
        showVideoBackgroundView.setBackgroundImageUrl(assetId);
    }

    @Override
    public void setLoading(boolean isLoading) {
        loadingPlaceholder.setLoading(isLoading);
    }

    @Override
    public void setOverlayVisible(boolean isDisplayed) {
        kidsVideoPlayerView.setVideoPlayerExpanded(isDisplayed);
    }

    /**
     * Each call builds and shows a new kids-style modal dialog.
     */
    @Override
    public void show(ErrorModel errorModel) {
        // The dialog button feeds backSubject, which is what retryRequests returns.
        ErrorViews.buildErrorView(this,
                errorModel,
                SimpleDialog.DialogStyle.KIDS_MODAL)
                .setOnButtonClickListener((View.OnClickListener) view -> backSubject.onNext((Void) null))
                .build()
                .show();
    }

    @Override
    public void showAvatar(Avatar avatar) {
        kidsVideoPlayerView.setAvatar(avatar);
    }

    private void showLoadingFor(PlayerItem playerItem) {
        loadingPlaceholder.loadEpisodeImage(playerItem.getImageUrl());
    }

    /**
     * Back presses reuse the filtered sign-in prompt, so they are ignored while video plays.
     */
    @Override
    public Observable<Void> backPresses() {
        return showSignInPrompt();
    }
}
