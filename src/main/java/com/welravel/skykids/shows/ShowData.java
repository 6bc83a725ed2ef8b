/*
 * Serializable bundle of a show with its channel name, source id and tint, carried in
 * ShowActivity's EXTRA_SHOW intent extra. fromShow takes the channel name from the show itself.
 * The title and large image URL are read from the show each time they are requested.
 */
package com.welravel.skykids.shows;

import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.util.ImageType;

import java.io.Serializable;

public class ShowData implements Serializable {
    private String channelName;
    private final Show show;
    private final String sourceId;
    private final int tint;

    public ShowData(Show show, String channelName, String sourceId, int tint) {
        this.channelName = channelName;
        this.show = show;
        this.sourceId = sourceId;
        this.tint = tint;
    }

    public static ShowData fromShow(String sourceId, Show show, int tint) {
        return new ShowData(show, show.getChannelName(), sourceId, tint);
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return show.getTitle();
    }

    /**
     * Looks up the LARGE entry in the show's image map and casts it to String.
     */
    public String getLargeImageUrl() {
        return (String) show.getImages().get(ImageType.LARGE);
    }

    public int getTint() {
        return tint;
    }

    public Show getShow() {
        return show;
    }

    public String getChannelName() {
        return channelName;
    }
}
