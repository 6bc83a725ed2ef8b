/*
 * Runs the phone's pick-and-confirm screen for either saving or deleting. onViewCreated styles the
 * toolbar, title and action button for the Action; then the DataProvider's list arrives on the UI
 * scheduler and passes through keepSelection before the view shows it. Picks live in the selected
 * map keyed by asset id, which keepSelection, toggle and confirm all read and write, and
 * showSelectionCount recomputes the hint and button after every change. The action button runs
 * confirm, which hands the picked episodes to the repository and closes the screen.
 */
package com.welravel.skykids.downloads.phones.select

import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.BasePresenter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.common.config.FeatureToggle
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.common.error.exception.CheckedErrorException
import com.welravel.skykids.downloads.common.DownloadsRepositoryV2
import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeSection
import com.welravel.skykids.util.NetworkConnectionMonitor
import com.welravel.skykids.util.StorageChecker
import rx.Observable
import rx.Scheduler
import java.net.ConnectException

/**
 * The phone's select-downloads screen: the user picks episodes of a show to save (SAVE) or stored
 * downloads to remove (DELETE), then confirms with the action button. Saving needs a connection
 * and room for the picked episodes; the picks survive a reload of the list.
 */
class SelectDownloadsPresenter(private val view: View,
                               private val show: Show?,
                               private val action: Action,
                               private val dataProvider: DataProvider,
                               private val storageChecker: StorageChecker,
                               private val errorResolver: ErrorResolver,
                               private val downloadsRepository: DownloadsRepositoryV2,
                               private val connectivityChecker: NetworkConnectionMonitor,
                               private val appSettings: FeatureToggle,
                               private val uiScheduler: Scheduler) : BasePresenter() {

    enum class Action { SAVE, DELETE }

    interface View {
        fun setupAdapter(ageRatingBadgesEnabled: Boolean, color: Int, action: Action)
        fun setShowTitle(title: String)
        fun setSavedEpisodesTitle()
        fun setToolbarColor(color: Int)
        fun setSaveButtonText()
        fun setSaveButtonIcon()
        fun setDeleteButtonText()
        fun setDeleteButtonIcon()
        fun setData(sections: List<Section>)
        fun setSelected(selectableEpisodeSection: SelectableEpisodeSection)
        fun setSeparatorVisible(visible: Boolean)
        fun setSaveEpisodesHint(selectedEpisodesCount: Int)
        fun setDeleteDownloadsHint(selectedEpisodesCount: Int)
        fun setSaveButtonEnabled(enabled: Boolean)
        fun clearSaveEpisodesHint()
        fun clearDeleteDownloadsHint()
        fun showError(errorModel: ErrorModel)
        fun onEpisodeClicked(): Observable<SelectableEpisodeSection>
        fun onListBottomReached(): Observable<Boolean>
        fun onCloseButtonClicked(): Observable<Void>
        fun onActionButtonClicked(): Observable<Void>
        fun finish()
    }

    /** The picked rows, in the order they were picked. */
    private val selected = linkedMapOf<String, SelectableEpisodeSection>()

    override fun onViewCreated() {
        // Without a show the colour falls back to DEFAULT_COLOR, and the same colour goes to both
        // the adapter and the toolbar.
        val color = show?.color ?: DEFAULT_COLOR
        view.setupAdapter(appSettings.isAgeRatingBadgesEnabled, color, action)
        view.setToolbarColor(color)
        when (action) {
            Action.SAVE -> {
                // In SAVE mode without a show, the title is simply left unset.
                show?.let { view.setShowTitle(it.title) }
                view.setSaveButtonText()
                view.setSaveButtonIcon()
            }
            Action.DELETE -> {
                view.setSavedEpisodesTitle()
                view.setDeleteButtonText()
                view.setDeleteButtonIcon()
            }
        }
        // Called before any data arrives, so the screen opens with the hint cleared and the action
        // button disabled.
        showSelectionCount()
    }

    override fun onViewStarted() {
        // Every emission, not just the first, goes through keepSelection, so a reload of the list
        // keeps the picks. These subscriptions end on stop and are made again on the next start,
        // while the selected map stays in the presenter.
        unsubscribeOnStop(dataProvider.getData()
                .observeOn(uiScheduler)
                .subscribe({ view.setData(keepSelection(it)) }, { view.showError(errorResolver.resolve(it)) }))
        unsubscribeOnStop(view.onEpisodeClicked().subscribe { toggle(it) })
        // The separator is shown until the list has been scrolled to its bottom.
        unsubscribeOnStop(view.onListBottomReached().subscribe { view.setSeparatorVisible(!it) })
        unsubscribeOnStop(view.onCloseButtonClicked().subscribe { view.finish() })
        unsubscribeOnStop(view.onActionButtonClicked().subscribe { confirm() })
    }

    private fun keepSelection(sections: List<Section>): List<Section> {
        // Only selectable rows take part; headers, logos and already-downloaded rows pass through
        // untouched. Example: with A and B picked and a reload showing B and C, A is dropped from
        // the map, the new B row is marked and stored in place of the old object, C stays
        // unpicked, and the hint shows 1.
        val shown = sections.filterIsInstance<SelectableEpisodeSection>()
        // A picked episode that has left the list (removed meanwhile) is no longer picked.
        selected.keys.retainAll(shown.map { it.episode.assetId })
        shown.forEach { section ->
            section.isSelected = section.episode.assetId in selected
            // The map is repointed to the freshly emitted row object, so later toggles and confirm
            // use the row the adapter now holds. Existing keys keep their original pick order in
            // the LinkedHashMap.
            if (section.isSelected) selected[section.episode.assetId] = section
        }
        showSelectionCount()
        return sections
    }

    private fun toggle(section: SelectableEpisodeSection) {
        // The row's own flag and the map entry change together, keyed by asset id, so both stay in
        // step; the view is told to redraw just this row.
        section.isSelected = !section.isSelected
        if (section.isSelected) selected[section.episode.assetId] = section else selected.remove(section.episode.assetId)
        view.setSelected(section)
        showSelectionCount()
    }

    private fun showSelectionCount() {
        val count = selected.size
        when (action) {
            Action.SAVE -> if (count > 0) view.setSaveEpisodesHint(count) else view.clearSaveEpisodesHint()
            Action.DELETE -> if (count > 0) view.setDeleteDownloadsHint(count) else view.clearDeleteDownloadsHint()
        }
        // The same enable call serves both actions, since the View has no separate delete-button
        // state.
        view.setSaveButtonEnabled(count > 0)
    }

    private fun confirm() {
        val episodes = selected.values.map { it.episode }
        // A click with nothing picked does nothing and keeps the screen open.
        if (episodes.isEmpty()) return
        when (action) {
            Action.SAVE -> {
                // Connectivity is checked before storage, so with no connection that error is
                // shown even when space is also short. After either error the screen stays open
                // with the picks intact.
                if (!connectivityChecker.isConnected()) {
                    view.showError(errorResolver.resolve(ConnectException("No connection to save episodes")))
                    return
                }
                // The needed space is the sum of the picked episodes' sizeInKb; for example,
                // 200000 + 150000 + 50000 gives 400000 KB to check.
                if (!storageChecker.hasSpaceFor(episodes.sumByLong { it.sizeInKb })) {
                    view.showError(errorResolver.resolve(CheckedErrorException("Not enough space for the episodes")))
                    return
                }
                downloadsRepository.downloadEpisodes(show!!, episodes)
            }
            // Removal runs with no connectivity or space check.
            Action.DELETE -> downloadsRepository.removeEpisodes(episodes)
        }
        // Reached only after the repository call, so the screen closes only once the episodes have
        // been handed on.
        view.finish()
    }

    /**
     * Works like sumBy but with a Long total starting from 0L, so an empty list sums to 0.
     */
    private inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long = fold(0L) { sum, it -> sum + selector(it) }

    companion object {
        /** The header blue, for a show without its own colour and for the downloads list. */
        private const val DEFAULT_COLOR = 0xFF13B7FF.toInt()
    }
}
