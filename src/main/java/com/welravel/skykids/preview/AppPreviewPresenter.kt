/*
 * Routes the preview screen once it starts. A customer status of true sends the view to sign-in,
 * and false shows the not-entitled dialog. Back clicks close the screen. Both subscriptions are
 * made again on each start and handed to unsubscribeOnStop.
 */
package com.welravel.skykids.preview

import com.welravel.skykids.BasePresenter
import rx.Observable

class AppPreviewPresenter(
    private val view: View,
    private val appPreviewModel: AppPreviewScreenModel
) : BasePresenter() {

    override fun onViewStarted() {
        super.onViewStarted()
        unsubscribeOnStop(appPreviewModel.onCustomerStatus().subscribe({ skyCustomer ->
            if (skyCustomer) view.goToSignIn() else view.gotToNoSkyEntitlementsDialog()
        }))
        unsubscribeOnStop(view.onBackClicked().subscribe({ view.goBack() }))
    }

    interface View {

        fun goToSignIn()

        fun gotToNoSkyEntitlementsDialog()

        fun onBackClicked(): Observable<Void>

        fun goBack()
    }
}
