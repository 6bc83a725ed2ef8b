/*
 * Runs the home screen for one persona, passed in as an intent extra. It joins a video player,
 * side-scrolling channel pages with matching placeholder pages, a header, a channel drawer and a
 * pull-up peek-a-boo view. As the presenter's HomeView, it applies the presenter's calls to these
 * views and hands back Observables of view events for the presenter to subscribe to.
 * setUpLifecycleObservers waits for the root height to settle and then sizes the player and sheet.
 * onResume binds the internal Rx streams into one CompositeSubscription and onPause drops them
 * again. Page-scroll events drive nav-button tint and player sliding, sheet height drives the
 * header offset and sheet state, and child-activity results are routed to the presenter by request
 * code.
 */
package com.welravel.skykids.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindInt;
import butterknife.BindView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.avatar.world.AvatarWorldActivity;
import com.welravel.skykids.avatar.world.BuddyWorldPresenter;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.downloads.delete.DeleteDownloadsActivity;
import com.welravel.skykids.extensions.ImageBinder;
import com.welravel.skykids.home.drawer.ChannelDrawerView;
import com.welravel.skykids.home.header.HomeHeaderView;
import com.welravel.skykids.home.page.ChannelScrollView;
import com.welravel.skykids.home.page.VideoPageView;
import com.welravel.skykids.home.placeholder.ChannelPager;
import com.welravel.skykids.info.InfoActivity;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.parents.ParentAreaPresenter;
import com.welravel.skykids.persona.picker.PersonaPicker;
import com.welravel.skykids.persona.picker.PersonaPickerActivity;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.search.SearchActivity;
import com.welravel.skykids.shows.ShowActivity;
import com.welravel.skykids.signin.SignInActivity;
import com.welravel.skykids.signin.SignInPresenter;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.util.PossessiveUtils;
import com.welravel.skykids.util.ViewAnimations;
import com.welravel.skykids.widget.KidsVideoPlayerView;
import com.welravel.skykids.widget.SimpleDialog;
import com.welravel.skykids.widget.page.PeekABooView;

import rx.Observable;

import java.util.List;

/**
 * getPresenter() is cast to HomePresenter throughout; this holds because createPresenter returns
 * what buildPresenter builds.
 */
public class HomeActivity extends BaseActivity implements HomePresenter.HomeView {

    /**
     * Request codes tell apart results in onActivityResult, so each value must stay distinct; a
     * code not matched there, or a result that is not RESULT_OK, falls through to super.
     */
    private static final int REQUEST_VIEW_SHOW = 1;
    private static final int REQUEST_PICK_PERSONA = 2;
    private static final int REQUEST_DELETE_DOWNLOADS = 3;
    private static final int REQUEST_PEEK_A_BOO = 4;
    private static final int REQUEST_SEARCH = 5;

    /**
     * The "EXTRA_PERSONA" key must match the reads in buildPresenter and updateNavigation, which
     * cast the serializable extra back to Persona.
     */
    public static Intent newIntent(Context context, Persona persona) {
        Intent newIntent = new Intent(context, HomeActivity.class);
        newIntent.putExtra("EXTRA_PERSONA", persona);

        return newIntent;
    }

    @BindView(R.id.kidsvideoplayerview)
    KidsVideoPlayerView kidsVideoPlayerView;

    @BindView(R.id.viewgroup_root)
    ViewGroup rootViewGroup;
    @BindView(R.id.viewgroup_obscurable_layer)
    FrameLayout obscurableLayerFrame;

    @BindView(R.id.peekabooview)
    PeekABooView peekABooView;
    @BindView(R.id.homeheaderview)
    HomeHeaderView homeHeaderView;
    @BindView(R.id.button_navigate_left)
    ImageButton navigateLeftButton;
    @BindView(R.id.button_navigate_right)
    ImageButton navigateRightButton;
    @BindView(R.id.channelpickerview)
    ChannelDrawerView channelDrawerView;

    @BindView(R.id.channel_scrollview)
    ChannelScrollView channelScrollView;
    /**
     * Created in setUpLifecycleObservers and added inside the player's content. It is kept in step
     * with channelScrollView: both receive the same data, index and next/previous moves.
     */
    ChannelPager placeholderPages;

    @BindView(R.id.button_search)
    View searchButton;
    @BindView(R.id.sleep_mode_overlay_view)
    View sleepModeOverlayView;

    @BindView(R.id.view_mix_pill)
    View mixPillButton;
    @BindView(R.id.view_downloads_pill)
    View downloadsPillButton;
    @BindView(R.id.channelpillview)
    View channelPillButton;

    /**
     * System short animation time, used as the fade duration for the nav buttons.
     */
    @BindInt(android.R.integer.config_shortAnimTime)
    int navButtonAnimDuration;

    /**
     * Seeded with MINIMISED so a subscriber to sheetStateChanges gets the current state at once;
     * onSheetHeightChanged pushes updates.
     */
    private final rx.subjects.BehaviorSubject<SheetState> sheetStateSubject = rx.subjects.BehaviorSubject.create(SheetState.MINIMISED);
    /**
     * Carries the name of an error model when its dialog button is clicked. Being a
     * PublishSubject, it only reaches subscribers present at that moment.
     */
    private final rx.subjects.PublishSubject<String> announcementSubject = rx.subjects.PublishSubject.create();

    /**
     * Root height seen on the previous layout pass, compared with the next one to detect that
     * layout has settled.
     */
    private int lastRootHeight;
    private int rowHeight;
    private int tintColor;
    /**
     * restoredChannel is the channel name from saved state, handed to the presenter by
     * getRequestedChannelName. pendingChannel overrides the current channel for the next save
     * only.
     */
    private String restoredChannel;
    private String pendingChannel;

    /**
     * Replaced in bindStreams once unsubscribed, because an RxJava 1 CompositeSubscription that
     * has been unsubscribed also unsubscribes anything added to it later.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * True only while the last page-scroll event had offset exactly 0; muteClicks drops pill
     * clicks while it is false.
     */
    private boolean isScrollSettled = true;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected HomePresenter buildPresenter() {
        // Reads the persona that newIntent stored; the screen manager builds the presenter around
        // it.
        Persona persona = (Persona) getIntent().getSerializableExtra("EXTRA_PERSONA");
        return SkyKidsApplication.get(this).getScreenManager().createHomePresenter(this, persona);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only a recreated activity has a saved bundle; on a first launch restoredChannel stays
        // null.
        if (savedInstanceState != null) {
            restoredChannel = savedInstanceState.getString("channel");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();
        // FLAG_SECURE blocks screenshots and keeps the window content from showing in the
        // recent-apps preview or on non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // One browser row plus the peeking part of the next row; applyMediumLayout subtracts this
        // from the root height to get the default sheet height.
        rowHeight = getResources().getDimensionPixelSize(R.dimen.browser_row_height) +
                getResources().getDimensionPixelSize(R.dimen.browser_row_peek_height);

        // Global layout fires on every layout pass. The listener waits until two passes in a row
        // report the same non-zero height, e.g. 0, 1800, 1800 triggers on the third pass.
        rootViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootViewGroup.getHeight() > 0 && rootViewGroup.getHeight() == lastRootHeight) {
                    // Removed before applyMediumLayout runs, so the layout passes that its
                    // requestLayout causes do not run the sizing again.
                    rootViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyMediumLayout();
                }

                lastRootHeight = rootViewGroup.getHeight();
            }
        });

        // The placeholder pager lives inside the player view, so it moves and scales with it.
        placeholderPages = new ChannelPager(this);
        kidsVideoPlayerView.addContentView(placeholderPages);

        // Overscroll at the channel pages is forwarded to the peek-a-boo view, which drives the
        // pull-up gesture.
        channelScrollView.setOnOverscrollChangedListener(peekABooView);
        // A provisional description; applyMediumLayout replaces it with the plain search string
        // once layout has settled.
        searchButton.setContentDescription(getString(R.string.general_button_accessibility, getString(R.string.channel_search_accessibility)));
    }

    /**
     * Called from every onResume; onPause unsubscribes everything added here, so streams never
     * stay bound while paused.
     */
    private void bindStreams() {
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }

        // Each control spring emitted adds a pointY subscription to the same composite, so it is
        // dropped on pause together with the outer subscription.
        subscriptions.add(peekABooView.getControlSpringSubject().subscribe(controlSpring -> {
            subscriptions.add(peekABooView.getPointYSubject().subscribe(pointY -> {
                // Below the threshold the whole root follows the finger upward, e.g. threshold 400
                // and pointY 300 give translationY -100. Past the topmost position it starts the
                // automatic scroll once and tells the presenter.
                if (pointY < peekABooView.getThreshold()) {
                    rootViewGroup.setTranslationY(pointY - peekABooView.getThreshold());

                    // The isAutoScrolling check makes sure the auto-scroll and the buddy click
                    // fire once per pull, not on every later point update.
                    if (!peekABooView.isAutoScrolling() && pointY > peekABooView.getTopmostPosition()) {
                        peekABooView.autoScrollTo(PeekABooView.Direction.TOP);
                        ((HomePresenter) getPresenter()).onBuddyClick();
                    }
                } else {
                    // At or above the threshold the root rests at its normal place.
                    rootViewGroup.setTranslationY(0.0f);
                }
            }));

            controlSpring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    // Spring updates drive the scroll offset only during an automatic scroll.
                    // Reaching the topmost position exactly ends that scroll and opens the avatar
                    // world for result REQUEST_PEEK_A_BOO.
                    if (peekABooView.isAutoScrolling()) {
                        peekABooView.setScrollOffset((int) spring.getCurrentValue());
                        if (peekABooView.getAutoScrollDirection() == PeekABooView.Direction.TOP) {
                            if (spring.getCurrentValue() == peekABooView.getTopmostPosition()) {
                                peekABooView.setAutoScrolling(false);
                                startActivityForResult(
                                        AvatarWorldActivity.getStartIntent(HomeActivity.this,
                                                BuddyWorldPresenter.AvatarWorldEntryPoint.PEEK_A_BOO,
                                                tintColor),
                                        REQUEST_PEEK_A_BOO);
                            }
                        }
                    }
                }
            });
        }));
        // Each emitted value is the current sheet height, which positions the header and player
        // and updates the sheet state.
        subscriptions.add(channelScrollView.expansionObservable().subscribe(ignored -> {
            onSheetHeightChanged(ignored.intValue());
        }));
        // A click on the channel pages resets the header pill, asks the presenter for the default
        // video, refreshes the current placeholder page and reloads the drawer's channels.
        subscriptions.add(channelScrollView.clickObservable().subscribe(ignored -> {
            homeHeaderView.resetChannelPill();
            ((HomePresenter) getPresenter()).loadDefaultVideo();
            placeholderPages.getCurrentView().refresh();
            channelDrawerView.reloadChannels();
        }));

        // Only expansions pass the filter; bringing the player to the front puts it above its
        // siblings, and requestLayout makes the reordering take effect on older platform versions.
        subscriptions.add(kidsVideoPlayerView.observeExpandedChanges()
                .filter(expanded -> expanded)
                .subscribe(expanded -> {
                    kidsVideoPlayerView.bringToFront();
                    rootViewGroup.requestLayout();
                }));
        // When the player shrinks back to MEDIUM or MINI, the drawer is put back above it.
        subscriptions.add(kidsVideoPlayerView.onModeChanged()
                .filter(pointEnum -> pointEnum == KidsVideoPlayerView.ViewMode.MEDIUM || pointEnum == KidsVideoPlayerView.ViewMode.MINI)
                .subscribe(viewMode -> {
                    channelDrawerView.bringToFront();
                    rootViewGroup.requestLayout();
                }));

        // The emitted value is passed to the picker as its start argument; the chosen persona
        // comes back through onActivityResult under REQUEST_PICK_PERSONA.
        subscriptions.add(channelDrawerView.personaStream().subscribe(ignored -> {
            Intent intent = PersonaPickerActivity.createIntent(HomeActivity.this,
                    ignored,
                    PersonaPicker.PickerMode.UNSPECIFIED,
                    PersonaPicker.PickerButton.CLOSEABLE);

            startActivityForResult(intent, REQUEST_PICK_PERSONA);
        }));
        // Opens the avatar world without waiting for a result, tinted with the channel colour last
        // set by showChannel.
        subscriptions.add(channelDrawerView.profileClicks()
                .subscribe(ignored -> {
                    startActivity(AvatarWorldActivity.getStartIntent(this,
                            BuddyWorldPresenter.AvatarWorldEntryPoint.CHANNEL_DRAWER,
                            tintColor));
                }));
        subscriptions.add(channelDrawerView.infoClicks()
                .subscribe(ignored -> startActivity(InfoActivity.getStartIntent(this))));
        // The peek-a-boo view's rest distance becomes the overscroll height of the current channel
        // page.
        subscriptions.add(peekABooView.getRestDistanceSubject().subscribe(ignored -> {
            channelScrollView.getCurrentView().setOverScrollHeight(ignored);
        }));
    }

    // Only called from the global layout listener once the root height has settled.
    private void applyMediumLayout() {
        // Example: root 2000, header 100 gives topPadding (int)1345 - 100 = 1245 and player height
        // 2000 - 1245 - 100 = 655; the header cancels out, so the player is always about 32.75% of
        // the root.
        int topPadding = (int) (rootViewGroup.getHeight() * 0.6725f) - homeHeaderView.getHeight();
        int defaultPlayerHeight = rootViewGroup.getHeight() - topPadding - homeHeaderView.getHeight();
        // With rowHeight 500 the sheet gets 2000 - 500 - 100 = 1400, leaving room for one row plus
        // its peek below it.
        int defaultSheetHeight = rootViewGroup.getHeight() - rowHeight - homeHeaderView.getHeight();

        kidsVideoPlayerView.setHeights(defaultPlayerHeight, defaultSheetHeight,
                rootViewGroup.getHeight(), KidsVideoPlayerView.ViewMode.MEDIUM);
        // Placeholder scale at MEDIUM is sheet height over root height, e.g. 1400 / 2000 = 0.7.
        placeholderPages.setScaleAtMediumSizeState(defaultSheetHeight / (float) rootViewGroup.getHeight());
        rootViewGroup.requestLayout();
        homeHeaderView.setTranslationY(defaultSheetHeight);
        // Nav buttons sit at 54% of the sheet height, e.g. (int)(1400 * 0.54) = 756 px down.
        navigateLeftButton.setTranslationY((int) (defaultSheetHeight * 0.54f));
        navigateRightButton.setTranslationY((int) (defaultSheetHeight * 0.54f));

        channelScrollView.swapPageView(rowHeight, topPadding, defaultSheetHeight);
        // Feeding the minimum content height lines the header and player up with a minimised sheet
        // and emits MINIMISED.
        onSheetHeightChanged(channelScrollView.getCurrentView().getMinContentHeight());

        searchButton.setContentDescription(getString(R.string.channel_search_accessibility));
    }

    /**
     * With touch exploration on, show/hideChannelSwitcher skip their fades, so any running fade is
     * cancelled and both buttons are left fully opaque; either way both end up visible.
     */
    private void updateNavButtons() {
        if (isTouchExplorationEnabled()) {
            ViewAnimations.cancelAnimation(navigateLeftButton);
            ViewAnimations.cancelAnimation(navigateRightButton);
            navigateLeftButton.setAlpha(1f);
            navigateRightButton.setAlpha(1f);
        }
        navigateLeftButton.setVisibility(View.VISIBLE);
        navigateRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The drawer's attach here pairs with its detach in onStop.
        channelDrawerView.onAttach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nav buttons are reset before the player resumes, and bindStreams runs last, after the
        // views are active again.
        updateNavButtons();
        kidsVideoPlayerView.play();
        homeHeaderView.resumePresenter();

        channelScrollView.notifyPagesVisible();
        // Placeholders settle on resume and are collected on pause, mirroring the page show/hide
        // calls on channelScrollView.
        placeholderPages.settle();

        bindStreams();
    }

    @Override
    protected void onPause() {
        super.onPause();
        kidsVideoPlayerView.pause();
        homeHeaderView.pausePresenter();
        channelScrollView.notifyPagesHidden();
        placeholderPages.collectPages();
        // Ends all streams from bindStreams; the next onResume builds a fresh composite.
        subscriptions.unsubscribe();
    }

    @Override
    protected void onStop() {
        channelDrawerView.onDetach();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // pendingChannel takes priority over the visible channel and is cleared, so it affects one
        // save only. If both are null nothing is saved and restoredChannel stays null after
        // recreation.
        Channel channel = channelScrollView.getCurrentData();
        if (pendingChannel != null || channel != null) {
            // channel.getName() is reached only when pendingChannel is null, and the condition
            // above then ensures channel is non-null.
            outState.putString("channel", pendingChannel != null ? pendingChannel : channel.getName());

            pendingChannel = null;
        }
    }

    @Override
    protected void tearDownLifecycleObservers() {
        super.tearDownLifecycleObservers();
        // The player is stopped when lifecycle observers are torn down, beyond the pause done in
        // onPause.
        kidsVideoPlayerView.stop();
    }

    @Override
    public void setChannels(List<Channel> channels, int position) {
        // Both pagers get the same list and start index, so later index-based selection stays
        // aligned between them.
        channelScrollView.setDataAt(channels, position);
        placeholderPages.setDataAt(channels, position);
    }

    @Override
    public boolean isPlayerMaximised() {
        // Reports whether the current page shows its header, which the presenter treats as the
        // maximised state.
        return channelScrollView.getCurrentView().isHeaderVisible();
    }

    @Override
    public boolean canResizePlayer() {
        return channelScrollView.getCurrentView().isExpanded();
    }

    @Override
    public boolean isTouchExplorationEnabled() {
        // True while a screen reader's explore-by-touch mode is on; several methods here switch
        // off animations or click streams in that case.
        return ((AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled();
    }

    @Override
    public void setPlayerMaximised(boolean enabled) {
        channelScrollView.getCurrentView().setScrollable(enabled);
    }

    @Override
    public void resetPages() {
        channelScrollView.getCurrentView().reset();
    }

    @Override
    public void showChannelSwitcher() {
        if (!isTouchExplorationEnabled()) {
            ViewAnimations.cancelAnimation(navigateLeftButton);
            ViewAnimations.cancelAnimation(navigateRightButton);

            // Each fade's returned animation is kept in the button's tag; the earlier fade is
            // cancelled first so two fades never overlap.
            navigateLeftButton.setTag(ViewAnimations.fadeIn(navigateLeftButton, navButtonAnimDuration));
            navigateRightButton.setTag(ViewAnimations.fadeIn(navigateRightButton, navButtonAnimDuration));
        }
    }

    @Override
    public void hideChannelSwitcher() {
        if (!isTouchExplorationEnabled()) {
            ViewAnimations.cancelAnimation(navigateLeftButton);
            ViewAnimations.cancelAnimation(navigateRightButton);

            navigateLeftButton.setTag(ViewAnimations.fadeOutGone(navigateLeftButton, navButtonAnimDuration));
            navigateRightButton.setTag(ViewAnimations.fadeOutGone(navigateRightButton, navButtonAnimDuration));
        }
    }

    /**
     * Channel scrolling stays locked until onChannelSelected unlocks it.
     */
    public void lockChannelScroll() {
        channelScrollView.lockScroll();
    }

    @Override
    public void onChannelSelected() {
        channelScrollView.unlockScroll();
    }

    @Override
    public Observable<Void> muteClicks() {
        // Under touch exploration, Observable.empty() completes at once, so no pill clicks reach
        // the presenter. Otherwise clicks from the three pills are debounced, merged and dropped
        // while the player resizes or a page scroll is mid-way.
        if (isTouchExplorationEnabled()) {
            return Observable.empty();
        }

        return Observable.merge(
                Debouncer.debounceClicks(downloadsPillButton),
                Debouncer.debounceClicks(mixPillButton),
                Debouncer.debounceClicks(channelPillButton))
                .filter(ignored -> !kidsVideoPlayerView.isResizing() && isScrollSettled);
    }

    @Override
    public Observable<Void> controlsHidden() {
        // Drawer opening is reported as controls hidden, and drawer closing as controls shown.
        return channelDrawerView.openedEvents();
    }

    @Override
    public Observable<Void> controlsShown() {
        return channelDrawerView.closedEvents();
    }

    @Override
    public Observable<Boolean> loadingChanges() {
        // Emits the player's expanded state on each change.
        return kidsVideoPlayerView.observeExpandedChanges();
    }

    @Override
    public Observable<Void> playbackFailures() {
        // Emits whenever the player reports playback completed.
        return kidsVideoPlayerView.onPlaybackCompleted();
    }

    @Override
    public Observable<String> errorCodes() {
        // Emits the name of each error model whose dialog button was pressed; see showError.
        return announcementSubject;
    }

    @Override
    public Observable<Void> gamesClicks() {
        return homeHeaderView.gamesArrowClicks();
    }

    @Override
    public Observable<Void> homeClicks() {
        return channelDrawerView.parentAreaNameClicks();
    }

    @Override
    public Observable<Void> searchClicks() {
        // Raw clicks, with no debouncing or settle filter, unlike the pill and nav streams.
        return com.jakewharton.rxbinding.view.RxView.clicks(searchButton);
    }

    @Override
    public Observable<Void> previousClicks() {
        // Prev/next clicks pass only when canNavigate allows, so a page change cannot start
        // mid-resize or mid-scroll.
        return com.jakewharton.rxbinding.view.RxView.clicks(navigateLeftButton)
                .filter(ignored -> canNavigate());
    }

    @Override
    public Observable<Void> nextClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(navigateRightButton)
                .filter(ignored -> canNavigate());
    }

    /**
     * Navigation is allowed when the player is not visible or not resizing, and the current page's
     * scroll is idle; a visible, resizing player always blocks it.
     */
    private boolean canNavigate() {
        return (kidsVideoPlayerView.getVisibility() != View.VISIBLE || !kidsVideoPlayerView.isResizing())
                && channelScrollView.getCurrentView().isScrollIdle();
    }

    @Override
    public void openPage(String name) {
        // The index is looked up by name and both pagers select it; the name is announced for
        // accessibility.
        channelScrollView.selectData(channelScrollView.indexOfChannel(name));
        placeholderPages.selectData(channelScrollView.indexOfChannel(name));
        channelScrollView.announceForAccessibility(name);
    }

    @Override
    public void onPageScrolled(ChannelScrollView.PageScrollEvent event, boolean isUserInteraction) {
        // Nav buttons fade towards the middle of the scroll and take the nearer channel's tint.
        float saturationMax = 0.75f;
        // Alpha scale is 1 at either end and 0.25 at the midpoint: progress 0 gives 1 - 0 * 0.75 =
        // 1, progress 0.25 gives 1 - 0.5 * 0.75 = 0.625, progress 0.5 gives 0.25.
        float scaleFactor = (1.0f - (1.0f - (Math.abs(event.getProgress() - 0.5f) / 0.5f)) * saturationMax);
        Channel channel;
        // At exactly 0.5 the tint still comes from the channel being left.
        if (event.getProgress() <= 0.5) {
            channel = event.getFromChannel();
        } else {
            channel = event.getToChannel();
        }

        // The scale goes into the top alpha byte over the channel tint's RGB, e.g. scale 0.25
        // gives alpha (int)63.75 = 63.
        int color = ((int) (scaleFactor * 0xFF) << 24) | (channel.getTintColor() & 0x00FFFFFF);

        ImageBinder.setTint(navigateLeftButton, 0, color);
        ImageBinder.setTint(navigateRightButton, 0, color);

        // Any scroll to or from a games channel takes the separate transition path; otherwise the
        // player is shown and slides with the pages.
        if (event.getFromChannel() instanceof GamesChannel || event.getToChannel() instanceof GamesChannel) {
            updateScrollTransition(event, isUserInteraction);
        } else {
            kidsVideoPlayerView.setVisibility(View.VISIBLE);

            placeholderPages.setOffset(event.getFromPosition(), event.getToPosition(), event.getOffset());
            // Video slides opposite to the offset, e.g. offset 0.3 and width 1000 give -300.
            float translationX = -event.getOffset() * kidsVideoPlayerView.getWidth();
            kidsVideoPlayerView.setVideoPlayerTranslationX(translationX);
            // At rest the outer player translation is also zeroed, clearing any shift left by an
            // earlier games transition.
            if (translationX == 0) {
                kidsVideoPlayerView.setTranslationX(0);
            }
        }

        // Only an offset of exactly 0 counts as settled; this gates muteClicks.
        isScrollSettled = event.getOffset() == 0;
    }

    /**
     * Games pages have no player. Leaving one slides the player view in and fades the header up;
     * entering one slides the player out and fades header and search down.
     */
    private void updateScrollTransition(ChannelScrollView.PageScrollEvent event, boolean isUserInteraction) {
        if (event.getFromChannel() instanceof GamesChannel) {
            // Header alpha follows progress, from transparent on the games page to opaque on the
            // video page.
            homeHeaderView.setAlpha(event.getProgress());

            final float translationX;
            // With width 1000: offset -0.25 gives 250, offset 0.25 gives 1000 - 250 = 750, so the
            // player enters from the side the new page comes from.
            if (event.getOffset() < 0) {
                translationX = -event.getOffset() * kidsVideoPlayerView.getWidth();
            } else if (event.getOffset() > 0) {
                translationX = -event.getOffset() * kidsVideoPlayerView.getWidth() + kidsVideoPlayerView.getWidth();
            } else {
                translationX = 0;
            }

            kidsVideoPlayerView.setTranslationX(translationX);
            // At offset 0 on this path the games page is showing, so the player is invisible and
            // the header gone.
            kidsVideoPlayerView.setVisibility(event.getOffset() == 0 ? View.INVISIBLE : View.VISIBLE);

            homeHeaderView.setVisibility(event.getOffset() == 0 ? View.GONE : View.VISIBLE);

            // Search is only touched for user-driven scrolls, so scrolls that are not user-driven
            // leave its state alone.
            if (isUserInteraction) {
                searchButton.setAlpha(event.getProgress());
                searchButton.setVisibility(event.getOffset() == 0 ? View.GONE : View.VISIBLE);
            }

        } else if (event.getToChannel() instanceof GamesChannel) {
            // Search and header fade out as progress moves toward the games page.
            searchButton.setAlpha(1.0f - event.getProgress());
            homeHeaderView.setAlpha(1.0f - event.getProgress());
            final float translationX;
            if (event.getOffset() < 0) {
                // With width 1000: offset -0.25 gives -1000 + 250 = -750, offset 0.25 gives -250.
                translationX = -kidsVideoPlayerView.getWidth() - event.getOffset() * kidsVideoPlayerView.getWidth();
            } else if (event.getOffset() > 0) {
                translationX = -event.getOffset() * kidsVideoPlayerView.getWidth();
            } else {
                translationX = 0;
            }

            kidsVideoPlayerView.setTranslationX(translationX);

            // Everything is made visible, since the video side is still on screen during the move.
            kidsVideoPlayerView.setVisibility(View.VISIBLE);
            placeholderPages.setVisibility(View.VISIBLE);
            homeHeaderView.setVisibility(View.VISIBLE);

            if (isUserInteraction) {
                searchButton.setVisibility(View.VISIBLE);
            }
        }

        if (event.getOffset() == 0) {
            // At rest the inner video translation is cleared, matching the non-games path.
            kidsVideoPlayerView.setVideoPlayerTranslationX(0);
        }

        // Placeholders are held at offset 0 on games transitions, so they stay in place while the
        // player view slides.
        placeholderPages.setOffset(event.getFromPosition(), event.getToPosition(), 0.0f);
    }

    @Override
    public void hideOverlays() {
        // hideOverlays marks the channel as changing; showChannel clears the flag once the new
        // channel's tint is in place.
        kidsVideoPlayerView.setChannelChanging(true);
    }

    @Override
    public void showChannel(Channel channel) {
        // tintColor is kept for the avatar world intents built in bindStreams.
        tintColor = channel.getTintColor();
        peekABooView.setColor(tintColor);
        ImageBinder.setTint(navigateLeftButton, 0, tintColor);
        ImageBinder.setTint(navigateRightButton, 0, tintColor);

        kidsVideoPlayerView.setChannelChanging(false);
    }

    /**
     * Only a video page moves the header and player: offset = root - sheet - header, e.g. 2000 -
     * 1400 - 100 = 500. Player height follows it unless the player is expanded.
     */
    private void onSheetHeightChanged(int sheetHeight) {
        if (channelScrollView.getCurrentView() instanceof VideoPageView) {
            int offset = rootViewGroup.getHeight() - sheetHeight - homeHeaderView.getHeight();

            homeHeaderView.setTranslationY(offset);
            if (!kidsVideoPlayerView.isExpanded()) {
                kidsVideoPlayerView.setHeight(offset);
            }
        }

        // Max height gives MAXIMISED with MINI collapse, min gives MINIMISED with MEDIUM collapse,
        // anything else RESIZING; if min equals max, the max branch wins.
        if (sheetHeight == channelScrollView.getCurrentView().getMaxContentHeight()) {
            sheetStateSubject.onNext(SheetState.MAXIMISED);
            kidsVideoPlayerView.setCollapseSizeState(KidsVideoPlayerView.ViewMode.MINI);
        } else if (sheetHeight == channelScrollView.getCurrentView().getMinContentHeight()) {
            sheetStateSubject.onNext(SheetState.MINIMISED);
            kidsVideoPlayerView.setCollapseSizeState(KidsVideoPlayerView.ViewMode.MEDIUM);
        } else {
            sheetStateSubject.onNext(SheetState.RESIZING);
        }
    }

    public int getDrawerHandleHeight() {
        return channelDrawerView.getBuddyHandleHeight();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a video plays or the sleep overlay shows.
        if (!kidsVideoPlayerView.isVideoPlaying() && !isSleepModeActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public Observable<ChannelScrollView.PageScrollEvent> pageScrollEvents() {
        // Page-scroll events come from channelScrollView.settle().
        return channelScrollView.settle();
    }

    @Override
    public Observable<Channel> channelSelections() {
        // Channel selections come from channelScrollView.collectPages().
        return channelScrollView.collectPages();
    }

    @Override
    public Observable<Show> showSelections() {
        // Show selections come from channelScrollView.positionPages().
        return channelScrollView.positionPages();
    }

    @Override
    public Observable<Pair<List<PlayerItem>, AnalyticsPage>> videoSelections() {
        // Content picks made while the sleep overlay shows are dropped.
        return channelScrollView.contentObservable()
                .filter(ignored -> !isSleepModeActive());
    }

    @Override
    public Observable<PlayerItem> playerItemSelections() {
        return kidsVideoPlayerView.onPlayNextClicked();
    }

    @Override
    public Observable<SheetState> sheetStateChanges() {
        // Repeated states are dropped, so consecutive RESIZING updates reach the presenter once.
        return sheetStateSubject.distinctUntilChanged();
    }

    @Override
    public Observable<Boolean> playerVisibilityChanges() {
        // Emits the peek-a-boo view's scrolling flag.
        return peekABooView.getScrollingSubject();
    }

    @Override
    public Observable<PlayerItem> exitedPlayerItems() {
        // Each close event is mapped to the item current when the close arrives.
        return kidsVideoPlayerView.onClose().map(ignored -> getCurrentItem());
    }

    /**
     * The sleep overlay's visibility is the sole test for sleep mode here.
     */
    public boolean isSleepModeActive() {
        return sleepModeOverlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void openShow(Show show, BroadcastChannel triggeringChannel) {
        // The player is dismissed before the show opens; the triggering channel supplies the logo
        // and tint, and the result comes back under REQUEST_VIEW_SHOW.
        kidsVideoPlayerView.notifyDismissed();

        startActivityForResult(
                ShowActivity.newIntent(
                        this,
                        show,
                        triggeringChannel.getAlternateLogoUrl(),
                        triggeringChannel.getTintColor(),
                        AnalyticsPage.SHOW_PAGE),
                REQUEST_VIEW_SHOW);
    }

    @Override
    public void openSearch(Avatar avatar) {
        startActivityForResult(
                SearchActivity.createIntent(this, avatar),
                REQUEST_SEARCH);
    }

    @Override
    public void setPersona(Persona persona) {
        // The persona's avatar feeds both the pull-up bitmap and the player; the header shows the
        // persona's name.
        peekABooView.setAvatar(AvatarResources.getPullupBitmap(this, persona.getAvatar()));
        kidsVideoPlayerView.setAvatar(persona.getAvatar());
        homeHeaderView.setPersonaName(persona.getName());
    }

    @Override
    public void cueItems(List<? extends PlayerItem> videoItems, int tint) {
        // cueItems sets the player's list outright, while playItems dismisses the player first and
        // adds to it.
        kidsVideoPlayerView.setTint(tint);
        kidsVideoPlayerView.setVideoItems(videoItems);
    }

    @Override
    public void playEpisode(String url) {
        // Episode URLs go to the current placeholder page: playEpisode sets its image, cueEpisode
        // its default image.
        placeholderPages.getCurrentView().setImageUrl(url);
    }

    @Override
    public void cueEpisode(String url) {
        placeholderPages.getCurrentView().setDefaultImageUrl(url);
    }

    @Override
    public void stopPlayback() {
        kidsVideoPlayerView.notifyDismissed();
    }

    @Override
    public void onSignedOut() {
        // Signing out hands over to the splash screen aimed at HOME and closes this screen.
        startActivity(SplashActivity.createIntent(this, SplashActivity.Destination.HOME));
        finish();
    }

    @Override
    public void switchPersona(Persona persona) {
        // A fresh home screen carrying the new persona replaces this one.
        startActivity(newIntent(this, persona));
        finish();
    }

    @Override
    public void setHomeVisible(boolean allowToDismiss) {
        // The drawer closes before sign-in for the parents area opens; allowToDismiss is passed on
        // to the sign-in screen.
        channelDrawerView.closeDrawer();
        startActivity(SignInActivity.createIntent(
                this,
                SignInPresenter.SignInDestination.PARENTS_AREA_ACTIVITY,
                allowToDismiss));
    }

    @Override
    public void onSignedIn() {
        Intent parentsAuthIntent = SplashActivity.createIntent(this, SplashActivity.Destination.PARENTS_AREA);
        // NEW_TASK with CLEAR_TASK clears the whole task, so the splash screen becomes its root.
        parentsAuthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        parentsAuthIntent.putExtra("EXTRA_START_TYPE", ParentAreaPresenter.ParentAreaMode.NORMAL);

        startActivity(parentsAuthIntent);

        finish();
    }

    public void openDeleteDownloads() {
        startActivityForResult(DeleteDownloadsActivity.createIntent(this), REQUEST_DELETE_DOWNLOADS);
    }

    @Override
    public void setAnalyticsPage(AnalyticsPage analyticsPage) {
        kidsVideoPlayerView.setAnalyticsPage(analyticsPage);
    }

    @Override
    public PlayerItem getCurrentItem() {
        return kidsVideoPlayerView.getCurrentVideoItem();
    }

    @Override
    public PlayerState getPlayerState() {
        return kidsVideoPlayerView.getVideoPlayerState();
    }

    @Override
    public void clearPlayer() {
        kidsVideoPlayerView.release();
    }

    @Override
    public void showSleeping() {
        // The player is dismissed and collapsed, then layout is requested so the change shows.
        kidsVideoPlayerView.notifyDismissed();
        kidsVideoPlayerView.setVideoPlayerExpanded(false);
        rootViewGroup.requestLayout();
    }

    @Override
    public String getRequestedChannelName() {
        // Null unless a channel name was saved before recreation; see onSaveInstanceState.
        return restoredChannel;
    }

    @Override
    public void showAwake() {
        kidsVideoPlayerView.reset();
    }

    @Override
    public boolean shouldRestartPlayback() {
        // Restart is wanted only when the player is still in its initial state.
        return kidsVideoPlayerView.isInitialState();
    }

    @Override
    public void onDownloadsSelected() {
        channelDrawerView.reloadChannels();
    }

    @Override
    public void playItems(List<? extends PlayerItem> newPlaylist, int tint) {
        kidsVideoPlayerView.notifyDismissed();
        kidsVideoPlayerView.setTint(tint);
        kidsVideoPlayerView.addVideoItems(newPlaylist);
    }

    @Override
    public void setAwake(boolean accessibilityPlayable) {
        // Awake makes the root readable by accessibility services; asleep hides the root and all
        // of its descendants.
        rootViewGroup.setImportantForAccessibility(accessibilityPlayable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        setPreviousVisible(accessibilityPlayable);
        setNextVisible(accessibilityPlayable);

        // setSeekEnabled is applied only while the player is not expanded.
        if (!kidsVideoPlayerView.isExpanded()) {
            setSeekEnabled(accessibilityPlayable);
        }
    }

    @Override
    public void setPreviousVisible(boolean accessible) {
        // Toggles accessibility for the obscurable layer and everything inside it.
        obscurableLayerFrame.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    @Override
    public void setNextVisible(boolean accessible) {
        // When accessible, the player view itself is left out of the accessibility tree while its
        // children stay reachable; otherwise the whole subtree is hidden.
        kidsVideoPlayerView.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    @Override
    public void setSeekEnabled(boolean accessible) {
        // Toggles the drawer's accessibility and focus together.
        channelDrawerView.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        channelDrawerView.setFocusable(accessible);
        channelDrawerView.setFocusableInTouchMode(accessible);
    }

    @Override
    public void setNextEnabled(boolean accessible) {
        // Toggles the mix pill's accessibility and focus.
        mixPillButton.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mixPillButton.setFocusable(accessible);
    }

    @Override
    public void setPreviousEnabled(boolean accessible) {
        // Toggles the channel pill's accessibility and focus, including focus in touch mode.
        channelPillButton.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        channelPillButton.setFocusable(accessible);
        channelPillButton.setFocusableInTouchMode(accessible);
    }

    @Override
    public void setPlayPauseEnabled(boolean accessible) {
        // Toggles the search button's accessibility and focus.
        searchButton.setImportantForAccessibility(accessible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        searchButton.setFocusable(accessible);
        searchButton.setFocusableInTouchMode(accessible);
    }

    @Override
    public void setMaxButtonVisible(boolean accessible) {
        // Forwards the flag to the current page's background accessibility.
        channelScrollView.getCurrentView().setBackgroundViewAccessibilityEnabled(accessible);
    }

    @Override
    public void hideSearch() {
        searchButton.setVisibility(View.GONE);
    }

    @Override
    public void showError(ErrorModel errorModel) {
        // Shows a kids-style modal; its button sends the error name into announcementSubject,
        // which errorCodes exposes.
        ErrorViews.buildErrorView(this, errorModel, SimpleDialog.DialogStyle.KIDS_MODAL)
                .setButtonClickListener((View.OnClickListener) v -> announcementSubject.onNext(errorModel.getName()))
                .build()
                .show();
    }

    @Override
    public void setMuted(boolean expanded) {
        // Passes the flag straight to the player's expanded setting.
        kidsVideoPlayerView.setVideoPlayerExpanded(expanded);
    }

    @Override
    public void setPlaybackControls(boolean enabled) {
        // Turns click handling on or off for the search button.
        searchButton.setClickable(enabled);
    }

    @Override
    public void updateNavigation() {
        // In sleep mode the overlay is raised above everything and the title emptied; otherwise
        // the title names the current channel.
        if (isSleepModeActive()) {
            sleepModeOverlayView.bringToFront();
            rootViewGroup.requestLayout();
            setTitle("");
        } else {
            Channel currentChannel = ((HomePresenter) getPresenter()).getCurrentChannel();

            if (currentChannel instanceof MixChannel) {
                Persona persona = (Persona) getIntent().getSerializableExtra("EXTRA_PERSONA");
                // A Mix channel's title is built from the possessive form of the persona's name,
                // read from the launch intent.
                setTitle(getResources().getString(R.string.mix_channel_accessibility, PossessiveUtils.possessive(this, persona.getName())));
            } else {
                setTitle(currentChannel.getName());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isResultOk = resultCode == RESULT_OK;
        // A show or search result that started downloads records "Downloads" as the channel to
        // save and tells the presenter; otherwise a non-empty video list is forwarded.
        if ((requestCode == REQUEST_VIEW_SHOW || requestCode == REQUEST_SEARCH) && isResultOk) {
            if (ShowActivity.hasDownloadsInitiated(data)) {
                pendingChannel = "Downloads";
                ((HomePresenter) getPresenter()).onDownloadsClick();
            } else {
                List<PlayerItem> videoItems = ShowActivity.getVideoItems(data);
                if (videoItems != null && !videoItems.isEmpty()) {
                    ((HomePresenter) getPresenter()).onVideoListChanged(videoItems);
                }
            }
        } else if (requestCode == REQUEST_PICK_PERSONA && isResultOk) {
            ((HomePresenter) getPresenter()).onPersonaChanged(PersonaPickerActivity.getPickedPersona(data));
        } else if (requestCode == REQUEST_DELETE_DOWNLOADS && isResultOk) {
            // A null list of deleted asset ids is not forwarded.
            String[] deletedContent = DeleteDownloadsActivity.getAssetIds(data);

            if (deletedContent != null) {
                ((HomePresenter) getPresenter()).onDownloadsDeleted(deletedContent);
            }
        } else if (requestCode == REQUEST_PEEK_A_BOO && isResultOk) {
            // Returning OK from the avatar world restarts the peek-a-boo auto-scroll.
            peekABooView.startAutoScroll();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Observable<Void> closeClicks() {
        // The tablet home has no close control; back is handled by onBackPressed.
        return Observable.never();
    }

    @Override
    public void playPrevious() {
        // Both pagers move together to keep their indexes aligned.
        channelScrollView.showPrevious();
        placeholderPages.showPrevious();
    }

    @Override
    public void playNext() {
        channelScrollView.showNext();
        placeholderPages.showNext();
    }

    @Override
    public boolean isSignInHandled() {
        // No sign-in result is acted on while sleep mode is showing.
        return isSleepModeActive();
    }
}
