/*
 * Checks that TitleFormatter prefixes the titles of numbered episodes in mix buckets through its
 * format string. It also checks that asset ids, an episode numbered 0 and the bucket title are
 * left unchanged.
 */
package com.welravel.skykids.util;

import static org.junit.Assert.assertEquals;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.util.ImageType;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TitleFormatterTest {

    /**
     * The asset id and episode number come from number, and the title is given. Every other field
     * is the same for each episode, so only these can differ.
     */
    private static Episode episode(int number, String title) {
        return new Episode("asset-" + number, "Show", title, number, 0, 600, "Channel",
                Collections.<ImageType, String>emptyMap(), false, 0L, 0L, "U", "show", 0L, 1, "series",
                "uuid", Collections.emptyList(), 0);
    }

    @Test
    public void episodeBucketTitlesGetTheirNumberAndOtherFieldsStay() {
        // With the format "%s. %s", episode 3 titled Boats becomes "3. Boats".
        List<MixBucket> buckets = new TitleFormatter("%s. %s").formatBucketTitles(Collections.singletonList(
                new MixBucket("Rail", Arrays.asList(episode(3, "Boats"), episode(0, "Trains")))));

        Episode first = (Episode) buckets.get(0).getChannelItems().get(0);
        assertEquals("3. Boats", first.getTitle());
        assertEquals("asset-3", first.getAssetId());
        // The episode numbered 0 keeps its plain title.
        assertEquals("Trains", buckets.get(0).getChannelItems().get(1).getTitle());
        assertEquals("Rail", buckets.get(0).getTitle());
    }
}
