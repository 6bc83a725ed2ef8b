/*
 * Adds records to SharedPrefsRecentlyViewedService for two personas and reads them back through a
 * second instance over the same application, so the lists must outlive the instance that wrote
 * them.
 */
package com.welravel.service.recentlyviewed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.service.recentlyviewed.model.RecentlyViewedRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Recently viewed episodes per persona, as ServiceLocator.createBookmarkService builds the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsRecentlyViewedServiceTest {

    @Test
    public void newestFirstWithoutRepeatsAtMostTwelvePerPersona() {
        RecentlyViewedService service = new SharedPrefsRecentlyViewedService(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 13; i++) {
            service.addRecentlyViewed("persona-1", new RecentlyViewedRecord("ep-" + i, i, "series", "Episode " + i, i));
        }
        // Re-adding ep-5 with position 99 moves it to the front instead of adding a second entry.
        service.addRecentlyViewed("persona-1", new RecentlyViewedRecord("ep-5", 99, "series", "Episode 5", 14));
        service.addRecentlyViewed("persona-2", new RecentlyViewedRecord("ep-1", 0, "series", "Episode 1", 15));

        List<RecentlyViewedRecord> records = new SharedPrefsRecentlyViewedService(RuntimeEnvironment.getApplication())
                .getRecentlyViewed("persona-1").toBlocking().single();
        List<String> ids = new ArrayList<>();
        for (RecentlyViewedRecord record : records) {
            ids.add(record.getAssetId());
        }
        // Trace: thirteen adds keep only ep-13 down to ep-2, dropping ep-1; ep-5 then moves to the
        // front, still leaving twelve.
        assertEquals("[ep-5, ep-13, ep-12, ep-11, ep-10, ep-9, ep-8, ep-7, ep-6, ep-4, ep-3, ep-2]", ids.toString());
        assertEquals(99, records.get(0).getPosition());
        // Persona-2 has its own list, holding just its one record.
        assertEquals(1, service.getRecentlyViewed("persona-2").toBlocking().single().size());
    }
}
