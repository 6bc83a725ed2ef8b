/*
 * Singleton top-level navigation entry whose fragment is the mix screen, with its own menu item
 * id, icon and string resource.
 */
package com.welravel.skykids.home.phone

import com.welravel.skykids.R
import com.welravel.skykids.mix.MixFragment

object Home : TopLevelNavigation(R.id.navigationItemHome,
                                 R.drawable.ic_nav_home,
                                 R.string.mix_channel_home_button_accessiblity) {


    /**
     * Returns a new MixFragment on each call, given this object.
     */
    override fun getFragment(): MixFragment {
        return MixFragment.newInstance(this)
    }
}
