/*
 * Builds a play queue from a flat section list, where text headers separate rails.
 */
package com.welravel.skykids.util

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.adapter.section.EpisodeSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.TextHeaderSection

/**
 * The play queue for an episode pressed in the mix: that episode and the episodes after it in its
 * rail, up to the rail's end.
 */
class EpisodeQueueHelper {

    fun getMixEpisodeQueue(episode: Episode, items: List<Section>): List<Episode> {
        // The first EpisodeSection whose episode is equal to the pressed one starts the queue. For
        // example, [Header A, Ep1, Ep2, Header B, Ep3] pressed on Ep1 gives [Ep1, Ep2].
        val start = items.indexOfFirst { it is EpisodeSection && it.episode == episode }
        // An episode not found in the list plays alone.
        if (start < 0) return listOf(episode)
        return items.drop(start)
                .takeWhile { it !is TextHeaderSection }
                .filterIsInstance<EpisodeSection>()
                .map { it.episode }
    }
}
