/*
 * Navigation item for one channel's page. As a data class it equals any other ChannelNavigation
 * with the same channel name.
 */
package com.welravel.skykids.home.phone

import com.welravel.skykids.channels.ChannelFragment

/**
 * One channel's page, by the channel's name.
 */
data class ChannelNavigation(private val channelName: String) : SubLevelNavigation() {

    override fun getFragment(): ChannelFragment {
        // The fragment receives this item together with the channel name.
        return ChannelFragment.newInstance(this, channelName)
    }
}
