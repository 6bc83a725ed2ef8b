/*
 * Singleton top-level navigation entry for the channels tab, pairing a menu item id, icon and
 * string resource with its fragment.
 */
package com.welravel.skykids.home.phone

import com.welravel.skykids.R
import com.welravel.skykids.channels.ChannelListFragment

object Channels : TopLevelNavigation(R.id.navigationItemChannels,
                                     R.drawable.ic_nav_channels,
                                     R.string.tab_bar_channel_accessibility) {


    /**
     * Builds a new ChannelListFragment on every call, handing it this object.
     */
    override fun getFragment(): ChannelListFragment {
        return ChannelListFragment.newInstance(this)
    }
}
