/*
 * Presents a show's series and episodes. On start it sends the age-badge setting and the active
 * persona's avatar to the view, then subscribes to retry clicks, episode selections, expansion
 * events and show changes, each released on stop. A show that differs from the current one sets
 * the channel tint and runs loadSeries. loadSeries fetches the sorted series, filters them and
 * then formats them, then shows either the list or the empty state and selects an initial episode.
 * Failures are turned into an ErrorModel for the view and trigger playFatalError. selectedChannel
 * is the shared state that loadSeries reads.
 */
package com.welravel.skykids.shows.page;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Series;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.shows.ShowData;
import com.welravel.skykids.shows.ShowEvents;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.TitleFormatter;
import com.welravel.skykids.widget.page.PageSection;

import rx.Observable;

import java.util.List;

public class SeriesListPresenter extends BasePresenter {
    private final SeriesListPresenterView view;
    private final ShowEvents episodeController;
    private final SeriesLoader seriesRepository;
    private final PersonaRepository2 profileRepository;
    private final ConfigRepository settingsRepository;
    private final ChannelFilter seriesFilter;
    private final TitleFormatter seriesSorter;
    private final ErrorResolver errorMapper;
    private final Analytics sounds;

    /**
     * Null until showObservable first emits. loadSeries dereferences it, so it must be set before
     * any load.
     */
    private ShowData selectedChannel;

    /**
     * The observables are the view's input to the presenter, and the remaining methods are how the
     * presenter drives the view.
     */
    public interface SeriesListPresenterView extends ErrorPresenter {
        void setAvatar(Avatar pullupBitmap);

        void setEpisodesLoading(boolean loading);

        void showSeries(List<Series> seriesList);

        void selectEpisode(String episodeId);

        Observable<Void> getRetryClicks();

        void showEmptyState();

        void setChannelColor(int channelColor);

        Observable<Episode> getEpisodeSelections();

        Observable<PageSection> getExpansionEvents();

        void setAgeBadgesEnabled(boolean enabled);
    }

    public SeriesListPresenter(
            SeriesListPresenterView view,
            ShowEvents episodeController,
            SeriesLoader seriesRepository,
            PersonaRepository2 profileRepository,
            ConfigRepository settingsRepository,
            ChannelFilter seriesFilter,
            ErrorResolver errorMapper,
            Analytics sounds,
            TitleFormatter seriesSorter) {
        this.view = view;
        this.episodeController = episodeController;
        this.seriesRepository = seriesRepository;
        this.profileRepository = profileRepository;
        this.settingsRepository = settingsRepository;
        this.seriesFilter = seriesFilter;
        this.errorMapper = errorMapper;
        this.sounds = sounds;
        this.seriesSorter = seriesSorter;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        view.setAgeBadgesEnabled(settingsRepository.getBootstrapConfig().isAgeRatingBadgesEnabled());
        view.setAvatar(profileRepository.getActivePersona().getAvatar());

        unsubscribeOnStop(view.getRetryClicks()
                .subscribe((click) -> {
                    // A retry reloads the current show and then asks the controller to expand.
                    loadSeries();
                    episodeController.emitExpand();
                }));

        unsubscribeOnStop(view.getEpisodeSelections()
                .subscribe(EpisodeSelectAction.create(episodeController)));

        unsubscribeOnStop(view.getExpansionEvents()
                .subscribe(ExpansionEventAction.create(episodeController)));

        unsubscribeOnStop(episodeController.showObservable()
                .subscribe((channel) -> {
                    // Re-emitting the same show does nothing. Because selectedChannel starts null,
                    // the first emission always loads.
                    if (!channel.equals(selectedChannel)) {
                        selectedChannel = channel;
                        view.setChannelColor(channel.getTint());
                        loadSeries();
                    }
                }));
    }

    private void loadSeries() {
        // Set before subscribing. The success path and the error path both clear it.
        view.setEpisodesLoading(true);
        // Filtering runs before formatting, so formatSeriesEpisodes only sees the series that
        // passed the filter.
        Observable<List<Series>> sortedSeries = seriesRepository.getSortedSeries(selectedChannel.getShow())
                .map(SeriesListMapFunc.create(seriesFilter))
                .map(SeriesListSortFunc.create(seriesSorter));
        unsubscribeOnStop(sortedSeries
                .subscribe((seriesList) -> {
                    view.setEpisodesLoading(false);

                    if (seriesList.isEmpty()) {
                        view.showEmptyState();
                    } else {
                        view.showSeries(seriesList);
                    }

                    // Also runs for an empty list, where selectInitialEpisode returns at once.
                    selectInitialEpisode(seriesList);
                }, (error) -> {
                    view.setEpisodesLoading(false);
                    view.show(errorMapper.resolve(error));
                    sounds.playFatalError();

                }));
    }

    /**
     * Looks only at the first series. The value from getPageTitle is used when it is non-null,
     * otherwise the first episode's asset id. With a null value and episodes [A, B], A is
     * selected. If the first series has no episodes, nothing is selected even when later series
     * have some.
     */
    private void selectInitialEpisode(final List<Series> seriesList) {
        if (seriesList == null || seriesList.isEmpty()) {
            return;
        }
        final List<Episode> episodes = seriesList.get(0).getEpisodes();
        if (!episodes.isEmpty()) {
            String initialEpisodeId = episodeController.getPageTitle();
            if (initialEpisodeId == null) {
                initialEpisodeId = episodes.get(0).getAssetId();
            }
            view.selectEpisode(initialEpisodeId);
        }

    }
}
