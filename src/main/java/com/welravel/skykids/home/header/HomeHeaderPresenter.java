/*
 * Drives the home header view from three streams while started: the downloads list, the selected
 * channel and page scroll events. It also loads the two mix header images once on each start. The
 * hasDownloads flag is written by the downloads subscription and read by updatePillVisibility, so
 * the delete button shows only when downloads exist and a downloads channel is involved. Every
 * subscription made here is handed to unsubscribeOnStop, so each onLifecycleStart creates a fresh
 * set.
 */
package com.welravel.skykids.home.header;

import android.graphics.Bitmap;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.home.HomeState;

import rx.Observable;
import rx.Scheduler;

public class HomeHeaderPresenter extends BasePresenter {

    private final HeaderView view;
    private final HomeState channelSource;
    private final DownloadsRepository downloadsRepository;
    private final FeatureToggle configuration;
    private final ErrorResolver errorHandler;
    private final Scheduler scheduler;
    private final ChannelRepository settings;

    /**
     * Holds the result of the latest downloads emission and stays false until the first one
     * arrives, so the delete button is hidden before then.
     */
    private boolean hasDownloads;

    public interface HeaderView {

        void showChannel(Channel channel);

        void crossFadeChannels(Channel fromChannel, Channel toChannel, float progress);

        void loadMixLeftBitmap(String leftLogoUrl);

        void loadMixRightBitmap(String rightLogoUrl);

        void updateMixDecorations(boolean illustrationEnabled, boolean gamesEnabled);

        Observable<Bitmap> mixLeftBitmapObservable();

        Observable<Bitmap> mixRightBitmapObservable();

        void showMixGamesLayout();

        boolean isReducedAnimation();

        void setGamesArrowVisible(boolean visible);

        void setMixLeftHeaderBitmap(Bitmap bitmap);

        void setMixRightHeaderBitmap(Bitmap bitmap);

        void showDeleteButton();

        void hideDeleteButton();

        Observable<Void> deleteButtonClicks();

        void openDeleteDownloads();
    }

    public HomeHeaderPresenter(HeaderView view, HomeState channelSource,
                        DownloadsRepository downloadsRepository,
                        FeatureToggle configuration, ErrorResolver errorHandler,
                        Scheduler scheduler, ChannelRepository settings) {
        this.view = view;
        this.channelSource = channelSource;
        this.downloadsRepository = downloadsRepository;
        this.configuration = configuration;
        this.errorHandler = errorHandler;
        this.scheduler = scheduler;
        this.settings = settings;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        unsubscribeOnStop(downloadsRepository.observeAllDownloads()
                .observeOn(scheduler)
                .subscribe((downloads) -> {
                    hasDownloads = !downloads.isEmpty();
                    Channel channel = channelSource.getChannel();
                    // A new download list only needs the button recomputed while a downloads
                    // channel is current, and null as from makes the check rest on the current
                    // channel alone.
                    if (channel instanceof DownloadsChannel) {
                        updatePillVisibility(null, channel);
                    }
                }, DownloadsErrorAction.of(errorHandler)));

        // The mix channel is read from settings on every start, so changed image URLs are picked
        // up on the next start.
        updateMixHeader();

        unsubscribeOnStop(channelSource.observeChannel()
                .observeOn(scheduler)
                .subscribe((channel) -> {
                    // A plain channel change has no origin, so null stands for from and the new
                    // channel alone decides the button.
                    updatePillVisibility(null, channel);
                    view.showChannel(channel);
                }, ChannelErrorAction.of(errorHandler)));

        // Unlike the two streams above, scroll events are not moved onto scheduler and are handled
        // on the thread that emits them.
        unsubscribeOnStop(channelSource.observeScroll()
                .subscribe((event) -> {
                    // During a swipe the button shows if either side is a downloads channel; for
                    // example, swiping from a downloads page to a mix page keeps it visible while
                    // downloads exist.
                    updatePillVisibility(event.getFromChannel(), event.getToChannel());
                    view.crossFadeChannels(event.getFromChannel(), event.getToChannel(),
                            event.getProgress());
                }, ScrollErrorAction.of(errorHandler)));

        // Each delete click reaches two subscriptions, this one opening the delete downloads
        // screen and the next one resetting the channel source.
        unsubscribeOnStop(
                view.deleteButtonClicks()
                        .subscribe((click) -> view.openDeleteDownloads()));

        unsubscribeOnStop(
                view.deleteButtonClicks()
                        .subscribe((click) -> channelSource.reset()));
    }

    private void updateMixHeader() {
        String leftLogoUrl = settings.getMixChannel().getMixImageLeft();
        String rightLogoUrl = settings.getMixChannel().getMixImageRight();
        // Both URLs must be non-empty; if either is null or empty the images are not loaded and
        // the fallback header is shown right away.
        if (!StringExtensionsKt.isNullOrEmpty(leftLogoUrl) && !StringExtensionsKt.isNullOrEmpty(rightLogoUrl)) {
            view.loadMixLeftBitmap(leftLogoUrl);
            view.loadMixRightBitmap(rightLogoUrl);
            // zip pairs the first left bitmap with the first right one. Success is handled
            // entirely inside the combiner, and a failure on either side falls back to
            // updateHeaderVisibility.
            unsubscribeOnStop(
                    Observable.zip(view.mixLeftBitmapObservable(),
                            view.mixRightBitmapObservable(),
                            createMixBitmapCombiner())
                            .subscribe(rx.functions.Actions.empty(), throwable -> updateHeaderVisibility()));
        } else {
            updateHeaderVisibility();
        }
    }

    /**
     * Applies a loaded left and right bitmap pair to the view; the null it returns is ignored,
     * because the subscriber's success action is empty.
     */
    private rx.functions.Func2<Bitmap, Bitmap, Object> createMixBitmapCombiner() {
        return (leftBitmap, rightBitmap) -> {
            view.setMixLeftHeaderBitmap(leftBitmap);
            view.setMixRightHeaderBitmap(rightBitmap);
            view.updateMixDecorations(true, configuration.areGamesSupported());
            // The games arrow is shown only when games are supported and reduced animation is off;
            // otherwise its visibility is left as it was.
            if (configuration.areGamesSupported() && !view.isReducedAnimation()) {
                view.setGamesArrowVisible(true);
            }
            return null;
        };
    }

    /**
     * Fallback for missing or failed mix images: with games supported and full animation it shows
     * the games layout. Otherwise it only updates the decorations, so games supported with reduced
     * animation gives updateMixDecorations(true, true).
     */
    private void updateHeaderVisibility() {
        if (configuration.areGamesSupported() && !view.isReducedAnimation()) {
            view.showMixGamesLayout();
        } else {
            view.updateMixDecorations(true, configuration.areGamesSupported());
        }
    }

    /**
     * Shows the button when downloads exist and either channel is a downloads channel, and hides
     * it in every other case, including before the first downloads emission.
     */
    private void updatePillVisibility(Channel from, Channel to) {
        if (hasDownloads && (from instanceof DownloadsChannel || to instanceof DownloadsChannel)) {
            view.showDeleteButton();
        } else {
            view.hideDeleteButton();
        }
    }

}
