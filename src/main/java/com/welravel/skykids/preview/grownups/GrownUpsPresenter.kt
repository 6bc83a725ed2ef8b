/*
 * Turns Yes and No clicks into true and false answers. Each click is tracked in analytics first
 * and then published to the shared preview model that other preview parts observe. Both click
 * subscriptions are made when the view starts and handed to unsubscribeOnStop. Every click
 * publishes again, so repeated clicks repeat the answer.
 */
package com.welravel.skykids.preview.grownups

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.preview.AppPreviewScreenModel
import rx.Observable

/**
 * Presenter of the Grown Ups part of the app preview: asks whether the grown-up is a Sky customer
 * and hands the answer to the preview screen.
 */
class GrownUpsPresenter(
        private val view: View,
        private val appPreviewModel: AppPreviewScreenModel,
        private val analyticsTracker: AnalyticsTracker
) : BasePresenter() {

    interface View {

        fun onYesButtonClicked(): Observable<Void>

        fun onNoButtonClicked(): Observable<Void>
    }

    override fun onViewStarted() {
        super.onViewStarted()
        unsubscribeOnStop(view.onYesButtonClicked().subscribe { answer(true) })
        unsubscribeOnStop(view.onNoButtonClicked().subscribe { answer(false) })
    }

    private fun answer(skyCustomer: Boolean) {
        analyticsTracker.trackAppPreview(skyCustomer)
        appPreviewModel.setCustomerStatus(skyCustomer)
    }
}
