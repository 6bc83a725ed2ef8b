/*
 * Feeds the phone's select screen in save mode by joining two streams: the show's downloadable
 * series after the channel filter, and the set of asset ids already among the downloads.
 * combineLatest waits until both have emitted, then rebuilds the whole row list whenever either
 * changes, so a newly added download turns its row unselectable.
 */
package com.welravel.skykids.downloads.phones.select.save

import com.welravel.service.dataservice.model.Series
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.common.catalog.ChannelFilter
import com.welravel.skykids.common.catalog.SeriesLoader
import com.welravel.skykids.downloads.common.DownloadsRepositoryV2
import com.welravel.skykids.downloads.phones.select.DataProvider
import com.welravel.skykids.downloads.phones.select.adapter.DownloadedEpisodeSection
import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeSection
import com.welravel.skykids.shows.adapter.ShowChannelLogoSection
import com.welravel.skykids.shows.adapter.ShowHeaderSection
import rx.Observable

/**
 * The show's downloadable episodes by series (newest first) under its channel logo: those already
 * downloaded cannot be picked again.
 */
class SaveSelectionSource(private val show: Show,
                          private val channelFilter: ChannelFilter,
                          private val seriesLoader: SeriesLoader,
                          private val downloadsRepository: DownloadsRepositoryV2) : DataProvider {

    override fun getData(): Observable<List<Section>> =
            Observable.combineLatest(
                    seriesLoader.getDownloadableSeries(show).map { channelFilter.filterSeries(it) },
                    downloadsRepository.getDownloads().map { downloads -> downloads.map { it.downloadInfo.assetId }.toSet() },
                    { seriesList, downloadedIds -> toSections(seriesList, downloadedIds) })

    private fun toSections(seriesList: List<Series>, downloadedIds: Set<String>): List<Section> {
        val sections = mutableListOf<Section>()
        // The logo row comes first, and only when the filter finds a broadcast channel for the
        // show's channel name.
        channelFilter.findBroadcastChannel(show.channelName)?.let { sections.add(ShowChannelLogoSection(it)) }
        // A series with no episodes gets no header. Example: series 1 with episodes a1 and a2,
        // where a2 is downloaded, gives the logo, a header for 1, a selectable a1 and a downloaded
        // a2.
        seriesList.filter { it.episodes.isNotEmpty() }.forEach { series ->
            sections.add(ShowHeaderSection(series.seriesNumber))
            series.episodes.forEach {
                // The selectable row takes the episode's own channel name, not the show's.
                sections.add(if (it.assetId in downloadedIds) DownloadedEpisodeSection(it) else SelectableEpisodeSection(it, it.channelName))
            }
        }
        return sections
    }
}
