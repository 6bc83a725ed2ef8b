/*
 * Searches through SearchService against the configured search endpoint and the bouquet and
 * subbouquet configured for gb, then turns the results into shows with PcmsService.mapShows. The
 * assertions show matching that ignores case, a result limit, an empty list for an unknown term,
 * and the name, channel and image URL of the first mapped show.
 */
package com.welravel.service.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.config.model.Search;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.pcms.PcmsService;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.network.ApiBuilderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Search as ServiceLocator.createSearchService builds it, its results mapped to shows by the catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchServiceTest {

    @Test
    public void searchFiltersByTermAndLimitAndResultsMapToShows() {
        StubSession session = new StubSession();
        Configuration config = session.config();
        // Unlike the catalogue client below, this ApiBuilderImpl is built without the session's
        // backoff manager.
        SearchClient search = new SearchService(new ApiBuilderImpl(config.getSearchEndpoint()), "kids-android", "search",
                "device-1", "ott", 196675);
        Search.BouquetItem bouquet = config.getSearchBouquets().get("gb");

        List<SearchResult> results = search.search("gb", "PIRATE", bouquet.bouquet, bouquet.subbouquet, 10, false)
                .toBlocking().single();
        assertEquals(2, results.size());
        // With a limit of 1 only one of the two pirate results comes back.
        assertEquals(1, search.search("gb", "pirate", bouquet.bouquet, bouquet.subbouquet, 1, true).toBlocking().single().size());
        assertEquals(0, search.search("gb", "dragons", bouquet.bouquet, bouquet.subbouquet, 10, false).toBlocking().single().size());

        List<ShowSearch> shows = new PcmsService(new ApiBuilderImpl(config.getPcmsEndpoint(), session.backoffManager()),
                StubSession.headers(config.getPcmsHeaders()), config.getDownloadsBitrate(), System::currentTimeMillis, "kids")
                .mapShows(results).toBlocking().single();
        assertEquals("Pirate Pals", shows.get(0).getName());
        assertEquals("Adventure Club", shows.get(0).getChannelName());
        // The image URL is built from the show's uuid and rooted at the session's base URL.
        assertEquals(session.baseUrl + "/files/images/show-pirates.png", config.getSearchImageUrl(shows.get(0).getUuid()));
    }
}
