/*
 * Wraps a BroadcastChannel as a games page item and leaves its storage to the Item base class.
 */
package com.welravel.skykids.home.page.games.items;

import com.welravel.service.dataservice.model.BroadcastChannel;

/**
 * An entry linking to a channel's page.
 */
public class ChannelPageItem extends Item<BroadcastChannel> {

    public ChannelPageItem(BroadcastChannel channel) {
        super(channel);
    }

}
