/*
 * Presenter for the saved-episodes page that watches the download store and keeps the view, the
 * adapter selection and the shared home state in step. On start or on a channel change it reloads
 * the full download list, remembers the first finished episode, publishes it to the home state and
 * selects it while nothing is selected. A second stream delivers single-download changes to the
 * view, and taps on failed downloads are turned into error dialogs whose answer deletes the
 * download. Stopping clears the list subscription and forgets the remembered episode, so the next
 * start picks one afresh.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.analytics.AnalyticsEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.downloads.common.PendingDownload;
import com.welravel.skykids.home.HomeState;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.util.Analytics;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class SavedEpisodesPresenter extends ChannelBasePresenter {

    private final SavedEpisodesView view;
    private final HomeState homeState;
    private final PersonaRepository2 personaRepository;
    private final DownloadsRepository downloadManager;
    private final ConfigRepository settings;
    private final ErrorResolver errorResolver;
    private final rx.Scheduler mainScheduler;
    private final rx.Scheduler ioScheduler;
    private final Analytics sounds;
    /**
     * The first DOWNLOADED episode seen since the last stop or removal; it stays null until a list
     * contains a finished download.
     */
    private DrmDownload downloadedEpisode;
    private Channel channel;

    /**
     * Holds only the full-list subscription; it is cleared on stop and on every channel change,
     * while streams registered through unsubscribeOnStop are handled by the base presenter.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final AnalyticsTracker tracker;

    public SavedEpisodesPresenter(SavedEpisodesView view,
            HomeState homeState,
            PersonaRepository2 personaRepository,
            DownloadsRepository downloadManager,
            ConfigRepository settings,
            ErrorResolver errorResolver,
            Analytics sounds,
            rx.Scheduler mainScheduler,
            rx.Scheduler ioScheduler,
            AnalyticsTracker tracker) {

        super(view);

        this.view = view;
        this.homeState = homeState;
        this.personaRepository = personaRepository;
        this.downloadManager = downloadManager;
        this.settings = settings;
        this.errorResolver = errorResolver;
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.sounds = sounds;
        this.tracker = tracker;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // The age-badge flag is read from the bootstrap config on each start, before any list is
        // bound.
        view.setAgeBadgesEnabled(settings.getBootstrapConfig().isAgeRatingBadgesEnabled());
        // Each tap on a failed download is tracked first, then resolved to an error model: a
        // PendingDownload carries its own failure model, while a DrmDownload's failure reason is
        // mapped through errorResolver; any other Download type gets no dialog.
        unsubscribeOnStop(view.getDownloadClicks()
                .doOnNext(download -> {
                    tracker.trackSimpleEvent(AnalyticsEvent.FAILED_DOWNLOAD_CLICKED);
                })
                .subscribe(download -> {
                    if (download instanceof PendingDownload) {
                        PendingDownload pendingDownload = (PendingDownload) download;
                        view.showError(pendingDownload.getFailureReason(), download);
                    } else if (download instanceof DrmDownload) {
                        ErrorModel error = errorResolver.downloadErrorFor(((DrmDownload) download).getDownloadFailureReason());
                        view.showError(error, (DrmDownload) download);
                    }
                }, throwable -> handleError(throwable, false)));
        loadDownloads();
    }

    /**
     * Forgetting the remembered episode makes the next start choose the first finished download
     * from the fresh list.
     */
    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        subscriptions.clear();
        downloadedEpisode = null;
    }

    /**
     * Clearing the subscriptions first stops the old list stream before loadChannel starts a new
     * one.
     */
    @Override
    public void onChannelChanged(Channel channel) {
        super.onChannelChanged(channel);
        this.channel = channel;
        subscriptions.clear();
        view.hideLoading();
        loadChannel(channel);
    }

    /**
     * The adapter is attached and its selection cleared before loading, so the auto-selection in
     * loadDownloads runs against an empty selection.
     */
    private void loadChannel(Channel channel) {
        this.channel = channel;
        view.showContent2();
        view.clearSelection();
        // Expired downloads are deleted before the list stream is opened.
        downloadManager.deleteExpiredDownloads();
        loadDownloads();
    }

    /**
     * Errors on the list stream pass through errorResolver once in doOnError and are then resolved
     * and shown by handleError in the subscriber.
     */
    private void loadDownloads() {
        subscriptions.add(
                downloadManager.observeAllDownloads()
                        .observeOn(mainScheduler)

                        .doOnError(ErrorAction.of(errorResolver))

                        // store the downloaded episode for later
                        .doOnNext(downloads -> {
                            // Only DOWNLOADED entries are cached, and the cast assumes each of
                            // them is a DrmDownload; another type would throw a
                            // ClassCastException.
                            if (downloadedEpisode == null) {
                                // There isn't one set yet, attempt to find one in the downloads
                                for (Download download : downloads) {
                                    if (download.getDownloadState() == DownloadState2.DOWNLOADED) {
                                        downloadedEpisode = (DrmDownload) download;
                                        break;
                                    }
                                }
                            }
                            // The home state and the selection are updated only while the view has
                            // nothing selected, so a selection the user already made is kept
                            // across list updates; the home state may receive null.
                            if (!view.hasContent()) {
                                homeState.setDownload(downloadedEpisode);
                                if(downloadedEpisode != null) {
                                    view.showDownloadedEpisode(downloadedEpisode);
                                }
                            }
                        })

                        .subscribe(downloads -> {
                            // An empty list shows the avatar empty state only when the active
                            // persona has an avatar; without one the empty list is passed to
                            // showDownloads.
                            if (downloads.isEmpty() && personaRepository.getActivePersona().getAvatar() != null) {
                                view.showAvatarEmptyState(personaRepository.getActivePersona().getAvatar());
                            } else {
                                view.showDownloads(downloads);
                            }
                        }, throwable -> handleError(throwable, false)));

        // Per-download changes are observed on the io scheduler and delivered on the main thread
        // to view.showDownload, which updates just that cell.
        unsubscribeOnStop(
                downloadManager.observeDownloads()
                        .observeOn(mainScheduler)
                        .subscribeOn(ioScheduler)
                        .subscribe(DownloadAction.of(view),
                                (rx.functions.Action1<Throwable>) throwable -> handleError(throwable, false)));
    }

    /**
     * Hides the loading indicator, resolves the error to a model and shows it through the view's
     * ErrorPresenter side.
     */
    private void handleError(Throwable throwable, boolean playErrorSound) {
        view.hideLoading();
        // Every call in this class passes false, so the error sound never plays here.
        if (playErrorSound) {
            sounds.trackError();
        }
        final ErrorModel error = errorResolver.resolve(throwable);
        view.show(error);
    }

    public void removeDownload(Download download) {
        // Dropping the remembered episode when it is the one removed lets the next list emission
        // pick another finished download.
        if (download.equals(downloadedEpisode)) {
            downloadedEpisode = null;
        }
        downloadManager.deleteDownload(download);
    }

    /**
     * Selects the first finished download in the adapter and publishes the remembered episode to
     * the home state; this may publish null if none has been found.
     */
    void playDownloaded() {
        view.playFirstDownloaded();
        homeState.setDownload(downloadedEpisode);
    }

    public interface SavedEpisodesView extends ErrorPresenter, ChannelBasePresenter.ChannelView {

        Observable<Download> getDownloadClicks();

        void showError(ErrorModel error, Download download);

        void showDownload(Download download);

        void showDownloadedEpisode(DrmDownload drmDownload);

        void showAvatarEmptyState(Avatar avatar);

        void showDownloads(List<Download> downloads);

        void clearSelection();

        boolean hasContent();

        void playFirstDownloaded();

        void hideLoading();

        void showContent2();

        void setAgeBadgesEnabled(boolean enabled);
    }
}
