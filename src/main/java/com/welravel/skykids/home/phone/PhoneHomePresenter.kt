package com.welravel.skykids.home.phone

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.catalog.PersonaRepository2

/**
 * The phone home: it opens on the mix, hands back presses to the navigation container and closes
 * when the back stack is empty.
 */
class PhoneHomePresenter(private val view: View,
                         private val personaRepository: PersonaRepository2,
                         private val navigationModel: NavigationModel) : BasePresenter() {

    interface View {
        fun getCurrentNavigationItem(): NavigationItem
        fun finish()
    }

    override fun onViewStarted() {
        super.onViewStarted()
        unsubscribeOnStop(navigationModel.onStackEmpty().subscribe { view.finish() })
        if (personaRepository.activePersona != null && view.getCurrentNavigationItem() == NoNavigation) {
            navigationModel.navigateTo(Home)
        }
    }

    fun onBackPressed() = navigationModel.navigateBack()

    fun onUpPressed() = navigationModel.navigateUp()
}
