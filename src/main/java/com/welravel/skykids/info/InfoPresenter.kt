/*
 * Drives the info screen: when the view is created it pushes the app version and one document
 * entry per configured web view. On every resume it subscribes to document clicks and to
 * back/close clicks, and registers each subscription to be dropped on pause, so these handlers are
 * live only while the screen is resumed.
 */
package com.welravel.skykids.info

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.config.ConfigRepository
import rx.Observable

class InfoPresenter(private val view: View, private val configRepository: ConfigRepository, private val appVersion: String, private val phone: Boolean) : BasePresenter() {

    override fun onViewCreated() {
        super.onViewCreated()
        view.setAppVersion(appVersion)
        // Each web view's name becomes the title key and its endpoint the URL.
        view.setDocuments(configRepository.configuration.webViews.map { DocumentSection(it.name, it.endpoint) })
    }

    override fun onViewResumed() {
        super.onViewResumed()
        // The phone flag is passed on as whether the system bar stays visible in the opened
        // document.
        view.onDocumentButtonClicked().subscribe { documentSection ->
            view.openDocument(documentSection.titleKey, documentSection.url, phone)
        }.let { unsubscribeOnPause(it) }
        // Back and close are merged, and either one finishes the screen unless the sleep mode
        // overlay is showing.
        view.onBackClicked()
                .mergeWith(view.onCloseClicked())
                .filter { !view.isSleepModeVisible() }
                .subscribe { view.finish() }.let { unsubscribeOnPause(it) }
    }

    interface View {

        fun onCloseClicked(): Observable<Void>

        fun onDocumentButtonClicked(): Observable<DocumentSection>

        fun setAppVersion(version: String)

        fun setDocuments(documents: List<DocumentSection>)

        fun openDocument(titleKey: String, documentUrl: String, systemBarVisible: Boolean)

        fun onBackClicked(): Observable<Void>

        fun isSleepModeVisible(): Boolean

        fun finish()
    }
}
