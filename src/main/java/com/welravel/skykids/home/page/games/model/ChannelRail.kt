package com.welravel.skykids.home.page.games.model

import com.welravel.service.dataservice.model.BroadcastChannel
import com.welravel.skykids.home.page.games.items.BroadcastGroup
import com.welravel.skykids.home.page.games.items.Item

/**
 * A channel's games, drawn on the channel's colours with its logo.
 */
class ChannelRail(
    title: String,
    channel: BroadcastChannel,
    items: List<Item<*>>
) : BroadcastGroup(title, channel, items)
