package com.welravel.skykids.player;

import com.welravel.service.dataservice.model.Episode;

import java.util.ArrayList;
import java.util.List;

public final class PlayerItemUtils {

    /**
     * Retrieve a sublist of episodes from and including the episode with the specified content ID
     */
    public static List<PlayerItem> subListFromId(String id, List<PlayerItem> source) {
        // Matches on content ID; the first match wins.
        for (int index = 0; index < source.size(); index++) {
            if (id.equals(source.get(index).getContentId())) {
                // Returns a view backed by source, not a copy, so structural changes to source
                // invalidate it.
                return source.subList(index, source.size());
            }
        }
        // Returns null, not an empty list, when no item has the ID.
        return null;
    }

    /**
     * Converts the Episodes list to a List of EpisodeItem.
     */
    public static List<PlayerItem> toEpisodeItems(List<Episode> episodes) {
        // Preserves the input order, one item per episode.
        List<PlayerItem> episodesItems = new ArrayList<>();
        for (Episode episode : episodes) {
            episodesItems.add(EpisodeItem.fromEpisode(episode));
        }
        return episodesItems;
    }

    public static List<ResumableEpisode> toResumableEpisodes(List<Episode> episodes) {
        List<ResumableEpisode> resumableEpisodes = new ArrayList<>();
        for (Episode episode : episodes) {
            // Preserves the input order, one item per episode.
            resumableEpisodes.add(ResumableEpisode.fromEpisode2(episode));
        }
        return resumableEpisodes;
    }


}
