/*
 * Two list-in, list-out hooks, one for episodes and one for shows, that return the lists the
 * screens get.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Show;

import java.util.List;

/**
 * Adapts catalogue lists to the active persona before the screens see them; ChannelFilter is the
 * one that filters them.
 */
public interface ContentResponseAdapter {

    List<Episode> adaptEpisodes(List<Episode> episodes);

    List<Show> adaptShows(List<Show> shows);
}
