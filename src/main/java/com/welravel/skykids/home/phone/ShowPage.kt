/*
 * Sub-level navigation entry for one show; as a data class, two pages compare equal when their
 * Show values are equal.
 */
package com.welravel.skykids.home.phone

import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.shows.phone.ShowFragment

data class ShowPage(private val show: Show) : SubLevelNavigation() {

    override fun getFragment(): ShowFragment {
        return ShowFragment.newInstance(this, show)
    }
}
