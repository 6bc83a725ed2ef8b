/*
 * Drives the unentitled screen by sending the entitlement package names to the view when it is
 * created. On each resume it listens for sign-out clicks, and that subscription is released on
 * pause. A click signs out through the repository and then sends the view to splash.
 */
package com.welravel.skykids.entitlement

import com.welravel.service.config.model.Entitlements
import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.account.AccountRepository
import rx.Observable

/**
 * Entitlement Presenter.
 */
class EntitlementFailurePresenter(private val view: View,
                                  private val accountRepository: AccountRepository,
                                  private val entitlements: Entitlements) : BasePresenter() {

    interface View {
        fun goToSplash()
        fun setEntitlementText(entitlements: String)
        fun onSignOutButtonClicked() : Observable<Void>
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // joinToString uses the default ", " separator, so a list of a and b gives "a, b"; an
        // empty list gives an empty string.
        view.setEntitlementText(entitlements.packageNames.joinToString())
    }

    override fun onViewResumed() {
        super.onViewResumed()
        view.onSignOutButtonClicked().subscribe {
            accountRepository.signOut()
            view.goToSplash()
        }.unsubscribeOnPause()
    }
}
