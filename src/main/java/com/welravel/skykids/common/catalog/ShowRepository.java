/*
 * Loads shows from DataService for channels, ids and search results, moving work onto the injected
 * schedulers and reporting failures to the ErrorResolver. Channel show lists pass through
 * ContentResponseAdapter before reaching callers. getShowWithSearchImage builds a new Show whose
 * large image is taken from the bootstrap config instead of the service response.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.dataservice.util.ImageType;
import com.welravel.service.search.SearchResult;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorResolver;

import rx.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowRepository {

    private final DataService dataService;
    private final ContentResponseAdapter showMapper;
    private final ConfigRepository imageConfig;
    private final ErrorResolver errorHandler;
    private final rx.Scheduler observeScheduler;
    private final rx.Scheduler subscribeScheduler;

    public ShowRepository(DataService dataService,
                          ContentResponseAdapter showMapper,
                          ConfigRepository imageConfig,
                          ErrorResolver errorHandler,
                          rx.Scheduler observeScheduler,
                          rx.Scheduler subscribeScheduler) {

        this.dataService = dataService;
        this.showMapper = showMapper;
        this.imageConfig = imageConfig;
        this.errorHandler = errorHandler;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
    }

    /**
     * An empty show list becomes an IllegalStateException. An error from getShowsForChannel
     * reaches the ErrorResolver twice: once through ChannelErrorAction upstream and again through
     * ShowErrorAction here.
     */
    public Observable<Show> getFirstShowForChannel(BroadcastChannel channel) {
        return getShowsForChannel(channel)
                .map(channels -> {
                    if (channels.isEmpty()) {
                        throw new IllegalStateException("No shows for channel " + channel.getName());
                    } else {
                        return channels.get(0);
                    }
                })
                .doOnError(ShowErrorAction.create(errorHandler));
    }

    /**
     * Because observeOn comes before map, the show adaptation runs on observeScheduler.
     */
    public Observable<List<Show>> getShowsForChannel(BroadcastChannel channel) {
        return dataService.getShowsFromChannel(channel)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .map(ShowListMapper.create(showMapper))
                .doOnError(ChannelErrorAction.create(errorHandler));
    }

    /**
     * No scheduler or error reporting is applied, so the DataService stream is returned as is.
     */
    public Observable<List<ShowSearch>> mapSearchResults(List<SearchResult> searchResults) {
        return dataService.mapShows(searchResults);
    }

    /**
     * Only subscribeOn is set, so results arrive on whatever thread emits them, not on
     * observeScheduler.
     */
    public Observable<Show> getShowById(String showId) {
        return dataService.getShowFromShowId(showId)
                .subscribeOn(subscribeScheduler);
    }

    public Observable<Show> getShowWithSearchImage(final ShowSearch show) {
        return dataService.getShowFromShowId(show.getShowId())
                .map(s -> {
                    // The image map is copied so the LARGE entry is overridden without changing
                    // the map held by the fetched Show.
                    final Map<ImageType, String> images = new HashMap<>(s.getImages());
                    // The URL comes from the search result's uuid, not from the fetched show.
                    images.put(ImageType.LARGE, imageConfig.getBootstrapConfig().getSearchImageUrl(show.getUuid()));
                    // All other fields are copied from the fetched show, so only the image map
                    // differs.
                    return new Show(s.getId(), s.getTitle(), s.getChannelName(), images,
                            s.getShowUrl(), s.getColor(), s.getClassifications(),
                            s.getStandaloneEpisodeId(), s.getExpiryTime());
                })
                .subscribeOn(subscribeScheduler);
    }
}
