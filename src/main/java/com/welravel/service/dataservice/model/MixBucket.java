/*
 * Holds a list of channel items under a title as one mix entry.
 */
package com.welravel.service.dataservice.model;

import java.util.List;

public class MixBucket implements MixItem {

    private final List<? extends ChannelItem> channelItems;
    private final String title;

    /**
     * Delegates with a null title, which the other constructor turns into an empty string.
     */
    public MixBucket(final List<? extends ChannelItem> channelItems) {
        this(null, channelItems);
    }

    public MixBucket(final String title, final List<? extends ChannelItem> channelItems) {
        // A null title becomes "", so getTitle never returns null. The item list is stored as
        // given and may be null.
        this.title = title == null ? "" : title;
        this.channelItems = channelItems;
    }

    public List<? extends ChannelItem> getChannelItems() {
        return channelItems;
    }

    public String getTitle() {
        return title;
    }
}
