/*
 * Feeds the phone's select screen in delete mode: each list from the downloads repository becomes
 * one selectable row per download, and a new list is emitted whenever the repository emits.
 */
package com.welravel.skykids.downloads.phones.select.remove

import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.downloads.common.DownloadsRepositoryV2
import com.welravel.skykids.downloads.phones.select.DataProvider
import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeSection
import com.welravel.skykids.downloads.phones.toEpisode
import rx.Observable

/**
 * Every stored download, each one selectable for removal.
 */
class RemoveSelectionSource(private val downloadsRepository: DownloadsRepositoryV2) : DataProvider {

    /**
     * Every download is offered whatever its state, in the repository's order. An empty list maps
     * to an empty list, with no empty-content row.
     */
    override fun getData(): Observable<List<Section>> =
            downloadsRepository.getDownloads().map { downloads ->
                downloads.map { SelectableEpisodeSection(it.toEpisode(), it.downloadInfo.channelName) }
            }
}
