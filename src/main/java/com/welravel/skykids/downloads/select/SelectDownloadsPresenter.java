/*
 * Presents the tablet save screen, setting everything up on each lifecycle start. It sets the
 * age-badge mode, follows the selection to keep the count and save button in step, and joins the
 * show's filtered downloadable series with the stored downloads so the grid lists only what can
 * still be saved. Save clicks read the current selection from the view and pass through save,
 * which checks connection and storage before enqueueing. All subscriptions go through
 * unsubscribeOnStop and are rebuilt on the next start.
 */
package com.welravel.skykids.downloads.select;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.exception.CheckedErrorException;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.downloads.delete.DeleteDownloadsPresenter;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.NetworkConnectionMonitor;
import com.welravel.skykids.util.StorageChecker;
import com.welravel.skykids.util.TitleFormatter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;

/**
 * The tablet's screen for saving a show's episodes (opened from the show page), the counterpart of
 * DeleteDownloadsPresenter: the show's downloadable series without the episodes already saved or
 * saving; the count and the save button follow the selection; saving needs a
 * connection and room, then finishes with a result; the grid is hidden from accessibility while
 * sleeping.
 */
public class SelectDownloadsPresenter extends BasePresenter {

    public interface View {
        Show getShow();

        void setSelectionMode(boolean ageRatingBadgesEnabled);

        void setSeries(List<Series> series);

        Observable<List<Episode>> selectedEpisodesStream();

        List<Episode> getSelectedEpisodes();

        void showSelectedCount(int count);

        void enableSaveButton();

        void disableSaveButton();

        Observable<Void> saveClicks();

        Observable<Void> showSignInPrompt();

        boolean isSleepModeOverlayVisible();

        void setAccessibilityVisible(boolean visible);

        void show(ErrorModel error);

        void finishWithResult();

        void finish();
    }

    private final View view;
    private final PersonaRepository2 personaRepository;
    private final DownloadsRepository downloadsRepository;
    private final SeriesLoader seriesLoader;
    private final ConfigRepository config;
    private final ChannelFilter channelFilter;
    private final NetworkConnectionMonitor connectivity;
    private final ErrorResolver errorResolver;
    private final StorageChecker storageChecker;
    private final TitleFormatter titleFormatter;
    /** The wall clock ScreenFactory hands every presenter of this kind; not read here. */
    private final Func0<Long> clock;
    private final SleepModeScheduler sleepModeScheduler;
    private final Scheduler mainScheduler;

    public SelectDownloadsPresenter(View view, PersonaRepository2 personaRepository, DownloadsRepository downloadsRepository,
                                    SeriesLoader seriesLoader, ConfigRepository config, ChannelFilter channelFilter,
                                    NetworkConnectionMonitor connectivity, ErrorResolver errorResolver,
                                    StorageChecker storageChecker, TitleFormatter titleFormatter, Func0<Long> clock,
                                    SleepModeScheduler sleepModeScheduler, Scheduler mainScheduler) {
        this.view = view;
        this.personaRepository = personaRepository;
        this.downloadsRepository = downloadsRepository;
        this.seriesLoader = seriesLoader;
        this.config = config;
        this.channelFilter = channelFilter;
        this.connectivity = connectivity;
        this.errorResolver = errorResolver;
        this.storageChecker = storageChecker;
        this.titleFormatter = titleFormatter;
        this.clock = clock;
        this.sleepModeScheduler = sleepModeScheduler;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // The badge setting is read from the bootstrap config once per start.
        view.setSelectionMode(config.getBootstrapConfig().isAgeRatingBadgesEnabled());

        unsubscribeOnStop(view.selectedEpisodesStream()
            .startWith(Observable.just(view.getSelectedEpisodes()))
            .subscribe(episodes -> {
                view.showSelectedCount(episodes.size());
                if (episodes.isEmpty()) {
                    view.disableSaveButton();
                } else {
                    view.enableSaveButton();
                }
            }));

        // Read once and shared by the list query and the save handler.
        final Show show = view.getShow();
        // combineLatest emits once both the series and the download list have emitted, then again
        // whenever either changes, so an episode that starts saving drops out of the grid. Titles
        // are formatted before the switch to the main scheduler, and any error is resolved and
        // shown in the dialog, whose button closes the screen.
        unsubscribeOnStop(Observable.combineLatest(
                seriesLoader.getDownloadableSeries(show).map(channelFilter::filterSeries),
                downloadsRepository.observeAllDownloads().map(this::savedAssetIds),
                this::saveable)
            .map(titleFormatter::formatSeriesEpisodes)
            .observeOn(mainScheduler)
            .subscribe(view::setSeries, error -> view.show(errorResolver.resolve(error))));

        unsubscribeOnStop(view.saveClicks()
            .subscribe(ignored -> save(show, view.getSelectedEpisodes())));

        // Ignored while the sleep overlay is showing, so the screen stays open under it.
        unsubscribeOnStop(view.showSignInPrompt()
            .filter(ignored -> !view.isSleepModeOverlayVisible())
            .subscribe(ignored -> view.finish()));

        // setAccessibilityVisible is the callback that the shared helper drives, and its
        // subscription is dropped on stop like the others.
        unsubscribeOnStop(DeleteDownloadsPresenter.hideWhileSleeping(sleepModeScheduler, personaRepository, mainScheduler,
            view::setAccessibilityVisible));
    }

    private void save(Show show, List<Episode> episodes) {
        if (episodes.isEmpty()) {
            return;
        }
        // A long running total; for example, two episodes of 300000 and 250000 KB need 550000 KB
        // free.
        long sizeInKb = 0;
        for (Episode episode : episodes) {
            sizeInKb += episode.getSizeInKb();
        }
        // Connection is checked before space, so only one error shows per click. After either
        // error nothing is enqueued and the picks stay.
        if (!connectivity.isConnected()) {
            view.show(errorResolver.resolve(new ConnectException("No connection to save episodes")));
        } else if (!storageChecker.hasSpaceFor(sizeInKb)) {
            view.show(errorResolver.resolve(new CheckedErrorException("Not enough space for the episodes")));
        } else {
            // The button is disabled first, then the episodes are queued and the screen finishes
            // with OK for the caller.
            view.disableSaveButton();
            downloadsRepository.enqueue(show, episodes);
            view.finishWithResult();
        }
    }

    private Set<String> savedAssetIds(List<Download> downloads) {
        Set<String> ids = new HashSet<>();
        for (Download download : downloads) {
            // Only downloads that are saved or saving hide their episode; a download in any other
            // state leaves the episode offered again. Repeated asset ids collapse in the set.
            if (download.getDownloadState().isSavedOrSaving()) {
                ids.add(download.getDownloadInfo().getAssetId());
            }
        }
        return ids;
    }

    /** Each series without its saved (or saving) episodes; a series left empty goes. */
    private List<Series> saveable(List<Series> seriesList, Set<String> savedIds) {
        // New Series objects are built with the same series number and a filtered copy of the
        // episodes, so the loader's lists are left unchanged. For example, series 2 with e1, e2
        // and e3, where e2 is saved, becomes series 2 with e1 and e3; with all three saved, series
        // 2 is left out.
        List<Series> result = new ArrayList<>();
        for (Series series : seriesList) {
            List<Episode> episodes = new ArrayList<>();
            for (Episode episode : series.getEpisodes()) {
                if (!savedIds.contains(episode.getAssetId())) {
                    episodes.add(episode);
                }
            }
            if (!episodes.isEmpty()) {
                result.add(new Series(series.getSeriesNumber(), episodes));
            }
        }
        return result;
    }
}
