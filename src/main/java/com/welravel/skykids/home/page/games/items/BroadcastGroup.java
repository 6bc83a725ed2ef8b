/*
 * Item group that also carries the broadcast channel its items belong to; the name and item list
 * are kept by ItemGroup.
 */
package com.welravel.skykids.home.page.games.items;

import com.welravel.service.dataservice.model.BroadcastChannel;

import java.util.List;

public class BroadcastGroup extends ItemGroup {

    private final BroadcastChannel channel;

    public BroadcastGroup(String name, BroadcastChannel channel, List<Item> items) {
        super(name, items);

        this.channel = channel;
    }

    public BroadcastChannel getChannel() {
        return channel;
    }

}
