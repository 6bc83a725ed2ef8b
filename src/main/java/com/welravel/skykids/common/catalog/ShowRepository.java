package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.dataservice.util.ImageType;
import com.welravel.service.search.SearchResult;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorResolver;

import f.d_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowRepository {

    private final DataService dataService;
    private final ContentResponseAdapter showMapper;
    private final ConfigRepository imageConfig;
    private final ErrorResolver errorHandler;
    private final f.g_2 subscribeScheduler;
    private final f.g_2 observeScheduler;

    public ShowRepository(DataService dataService,
                          ContentResponseAdapter showMapper,
                          ConfigRepository imageConfig,
                          ErrorResolver errorHandler,
                          f.g_2 subscribeScheduler,
                          f.g_2 observeScheduler) {

        this.dataService = dataService;
        this.showMapper = showMapper;
        this.imageConfig = imageConfig;
        this.errorHandler = errorHandler;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    /**
     * Fails with IllegalStateException when the channel has no shows, which is also passed to the
     * ErrorResolver.
     */
    public d_2<Show> getFirstShowForChannel(BroadcastChannel channel) {
        return getShowsForChannel(channel)
                .e(channels -> {
                    if (channels.isEmpty()) {
                        throw new IllegalStateException("No shows for channel " + channel.getName());
                    } else {
                        return channels.get(0);
                    }
                })
                .a(ShowErrorAction.create(errorHandler));
    }

    /**
     * Shows are adapted through ContentResponseAdapter before errors are forwarded to the
     * ErrorResolver.
     */
    public d_2<List<Show>> getShowsForChannel(BroadcastChannel channel) {
        return dataService.getShowsFromChannel(channel)
                .b(observeScheduler)
                .a(subscribeScheduler)
                .e(ShowListMapper.create(showMapper))
                .a(ChannelErrorAction.create(errorHandler));
    }

    public d_2<List<ShowSearch>> mapSearchResults(List<SearchResult> searchResults) {
        return dataService.mapShows(searchResults);
    }

    public d_2<Show> getShowById(String showId) {
        return dataService.getShowFromShowId(showId)
                .b(observeScheduler);
    }

    /**
     * Copies the image map so the fetched show's images are left unchanged, then replaces the
     * LARGE image with the search image URL for this show's uuid.
     */
    public d_2<Show> getShowWithSearchImage(final ShowSearch show) {
        return dataService.getShowFromShowId(show.getShowId())
                .e(s -> {
                    final Map<ImageType, String> images = new HashMap<>(s.getImages());
                    images.put(ImageType.LARGE, imageConfig.getBootstrapConfig().getSearchImageUrl(show.getUuid()));
                    return new Show(s.getId(), s.getTitle(), s.getChannelName(), images,
                            s.getShowUrl(), s.getColor(), s.getClassifications(),
                            s.getStandaloneEpisodeId(), s.getExpiryTime());
                })
                .b(observeScheduler);
    }
}
