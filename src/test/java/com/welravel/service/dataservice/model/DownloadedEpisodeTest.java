/*
 * Checks that a DownloadedEpisode written into an Android Parcel and read back through its CREATOR
 * keeps its download id, record id, image map, start position and programme uuid.
 */
package com.welravel.service.dataservice.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.welravel.service.dataservice.util.ImageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadedEpisodeTest {

    @Test
    public void survivesAParcelWithDownloadIdsImagesAndStartPosition() {
        // updatedStartPosition is declared with a wider return type, hence the cast; the copy must
        // carry 321, the value set after construction.
        DownloadedEpisode episode = (DownloadedEpisode) new DownloadedEpisode("dl-1", "hh-1", 42L, "asset-1",
                "Show", "Episode", 3, 1200, 1500, "Channel",
                Collections.singletonMap(ImageType.LARGE, "http://img/l.png"), true, 800000L, 99L, "U", "show",
                5L, 2, "series-1", "uuid-1", 0).updatedStartPosition(321);
        Parcel parcel = Parcel.obtain();
        episode.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end of the data; rewinding to zero makes the
        // CREATOR read from the first field.
        parcel.setDataPosition(0);

        DownloadedEpisode copy = DownloadedEpisode.CREATOR.createFromParcel(parcel);

        assertEquals("dl-1", copy.getDownloadId());
        assertEquals(42L, copy.getRecordId());
        assertEquals("http://img/l.png", copy.getImages().get(ImageType.LARGE));
        assertEquals(321, copy.getStartPosition());
        assertEquals("uuid-1", copy.getProgrammeUuid());
        parcel.recycle();
    }
}
