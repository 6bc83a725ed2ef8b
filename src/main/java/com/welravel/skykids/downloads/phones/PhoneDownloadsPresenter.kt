/*
 * Drives the phone's Downloads tab from the downloads repository. Once the view exists, it sets up
 * the adapter with the age-rating flag. On each start it first asks the repository to drop expired
 * downloads, then follows the download list, moving each emission to the UI scheduler and
 * rendering it. Row clicks and the delete button come back from the view as observables, and every
 * subscription goes through addSubscription. A completed download opens the player and a failed
 * one shows its resolved error.
 */
package com.welravel.skykids.downloads.phones

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.NavigationFragmentPresenter
import com.welravel.skykids.R
import com.welravel.skykids.adapter.section.EmptyContentSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.downloads.common.DownloadsRepositoryV2
import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadState
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.mix.NavigationView
import rx.Observable
import rx.Scheduler

/**
 * The phone's Downloads tab: every stored download with its state and progress. A finished one
 * plays, a failed one tells why; the delete button (shown while there are downloads) opens the
 * selection of downloads to remove.
 */
class PhoneDownloadsPresenter(private val view: View,
                              private val downloadsRepository: DownloadsRepositoryV2,
                              private val uiScheduler: Scheduler,
                              private val ageRatingBadgesEnabled: Boolean,
                              private val errorResolver: ErrorResolver,
                              navigationModel: NavigationModel,
                              kidsAnalytics: AnalyticsTracker
) : NavigationFragmentPresenter(view, navigationModel, kidsAnalytics) {

    interface View : NavigationView {
        fun setupAdapter(ageRatingBadgesEnabled: Boolean)
        fun setData(sections: List<Section>)
        fun setDeleteButtonVisible(visible: Boolean)
        fun showError(errorModel: ErrorModel)
        fun onDownloadClicked(): Observable<Download>
        fun onDeleteClicked(): Observable<Unit>
        fun goToVideoPlayer(episodes: List<Episode>)
        fun goToDeleteDownloads()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setupAdapter(ageRatingBadgesEnabled)
    }

    override fun onViewStarted() {
        super.onViewStarted()
        // Expired downloads are removed as the list opens (as the tablet's saved episodes do);
        // a failed removal leaves them listed.
        addSubscription(downloadsRepository.deleteExpiredDownloads().subscribe({}, {}))
        // Each list the repository emits replaces the whole screen. The delete button is shown
        // only when there is at least one download, and the sections are rebuilt. An error from
        // the stream is resolved into an ErrorModel and shown instead.
        addSubscription(downloadsRepository.getDownloads()
                .observeOn(uiScheduler)
                .subscribe({ downloads ->
                    view.setDeleteButtonVisible(downloads.isNotEmpty())
                    view.setData(toSections(downloads))
                }, { view.showError(errorResolver.resolve(it)) }))
        addSubscription(view.onDownloadClicked().subscribe { onDownloadClicked(it) })
        addSubscription(view.onDeleteClicked().subscribe { view.goToDeleteDownloads() })
    }

    /**
     * An empty list becomes a single empty-content section with the no-downloads text rather than
     * an empty adapter. Otherwise there is one DownloadSection per download, in the repository's
     * order.
     */
    private fun toSections(downloads: List<Download>): List<Section> =
            if (downloads.isEmpty()) listOf(EmptyContentSection(R.string.downloads_no_content))
            else downloads.map { DownloadSection(it) }

    private fun onDownloadClicked(download: Download) {
        // Only two cases act: a COMPLETED download plays as a one-episode list, and a failed one
        // shows its resolved error when it carries one. Any other state, or a failure with a null
        // error, leaves the click without effect.
        when {
            download.state == DownloadState.COMPLETED -> view.goToVideoPlayer(listOf(download.toEpisode()))
            download.state.isFailed() && download.error != null -> view.showError(errorResolver.resolve(download.error))
        }
    }
}
