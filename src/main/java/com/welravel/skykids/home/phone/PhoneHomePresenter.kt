/*
 * Opens the phone home on Home when a persona is active and nothing is shown yet. It turns back
 * presses into navigateBack and finishes the screen once the back stack is empty.
 */
package com.welravel.skykids.home.phone

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.catalog.PersonaRepository2
import rx.Observable

/**
 * The phone home: it opens on the mix, hands back presses to the navigation container and closes
 * when the back stack is empty.
 */
class PhoneHomePresenter(private val view: View,
                         private val personaRepository: PersonaRepository2,
                         private val navigationModel: NavigationModel) : BasePresenter() {

    interface View {
        fun getCurrentNavigationItem(): NavigationItem
        fun onBackClicked(): Observable<Void>
        fun finish()
    }

    override fun onViewStarted() {
        super.onViewStarted()
        // Both subscriptions end when the view stops and are made again on the next start, so
        // events sent while stopped are missed.
        unsubscribeOnStop(navigationModel.onStackEmpty().subscribe { view.finish() })
        unsubscribeOnStop(view.onBackClicked().subscribe { navigationModel.navigateBack() })
    }

    /**
     * After every part of the screen has started, so the navigation container hears the request.
     */
    override fun onViewResumed() {
        super.onViewResumed()
        // Without an active persona nothing is requested. When an item is already shown, resuming
        // keeps it rather than resetting to Home.
        if (personaRepository.activePersona != null && view.getCurrentNavigationItem() == NoNavigation) {
            navigationModel.navigateTo(Home)
        }
    }
}
