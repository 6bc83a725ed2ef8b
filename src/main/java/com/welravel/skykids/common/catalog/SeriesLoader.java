/*
 * Fetches a show's series from DataService and reshapes them for display. getSortedSeries is the
 * base every other method builds on: it copies each series with episodes ordered by number and
 * orders the series newest first, subscribing and observing on the injected schedulers and
 * reporting errors to the ErrorResolver. The other methods flatten that result, filter it to
 * downloadable episodes, or take the newest series and adapt its episodes through
 * ContentResponseAdapter.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.common.error.ErrorResolver;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesLoader {

    private final DataService dataService;
    private final ContentResponseAdapter showMapper;
    private final rx.Scheduler subscribeScheduler;
    private final rx.Scheduler observeScheduler;
    private final ErrorResolver errorHandler;

    public SeriesLoader(DataService dataService,
                        ErrorResolver errorHandler,
                        ContentResponseAdapter showMapper,
                        rx.Scheduler observeScheduler,
                        rx.Scheduler subscribeScheduler) {

        this.dataService = dataService;
        this.errorHandler = errorHandler;
        this.showMapper = showMapper;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
    }

    public Observable<List<Series>> getSortedSeries(final Show show) {
        return dataService.getSeries(show)
                .switchMap(Observable::from)
                .map(series -> {
                    // A new Series with a copied episode list is built so the sort below does not
                    // reorder the list held by the service's Series.
                    final Series newSeries = new Series(series.getSeriesNumber(),
                            new ArrayList<>(series.getEpisodes()));

                    // Episodes ascend by episode number within each series.
                    Collections.sort(newSeries.getEpisodes(),
                            (lhs, rhs) -> {
                                return Integer.compare(lhs.getEpisodeNumber(), rhs.getEpisodeNumber());
                            });
                    return newSeries;
                })
                .toSortedList((lhs, rhs) -> {
                    // Arguments are swapped so series sort descending. Example: series numbered 1,
                    // 3, 2 become [3, 2, 1].
                    return Integer.compare(rhs.getSeriesNumber(), lhs.getSeriesNumber());
                })
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnError(SeriesErrorAction.create(errorHandler));
    }

    /**
     * Flattens all series into one list, ordered from the first series to the last despite the
     * descending input.
     */
    public Observable<List<Episode>> getAllEpisodes(Show show) {
        return getSortedSeries(show)
                .map(seriesList -> {
                    List<Episode> episodes = new ArrayList<>();

                    for (Series series : seriesList) {
                        // Inserting at index 0 reverses series order. Example: input [S3, S2, S1]
                        // gives S3's episodes, then S2's in front, then S1's in front, ending as
                        // S1, S2, S3, each still in episode order.
                        episodes.addAll(0, series.getEpisodes());
                    }
                    return episodes;
                });

    }

    /**
     * Keeps only downloadable episodes, still newest series first. toList waits for the source to
     * complete, so one list is emitted at the end.
     */
    public Observable<List<Series>> getDownloadableSeries(final Show show) {
        return getSortedSeries(show)
                .switchMap(Observable::from)
                .switchMap(series -> {
                    final List<Episode> eps = new ArrayList<>();

                    for (Episode ep : series.getEpisodes()) {
                        if (ep.isDownloadable()) {
                            eps.add(ep);
                        }
                    }

                    // A series with no downloadable episodes is dropped entirely rather than kept
                    // empty.
                    if (eps.isEmpty()) {
                        return Observable.empty();
                    } else {
                        return Observable.just(new Series(series.getSeriesNumber(), eps));
                    }
                })
                .toList();
    }

    /**
     * Completes without emitting when the show has no series. Index 0 is the highest series number
     * because getSortedSeries sorts descending.
     */
    public Observable<List<Episode>> getNewestSeriesEpisodes(Show show) {
        return getSortedSeries(show)
                .filter(seriesList -> !seriesList.isEmpty())
                .map(seriesList -> {
                    List<Episode> episodes = seriesList.get(0)
                            .getEpisodes();
                    return showMapper.adaptEpisodes(episodes);
                });
    }
}
