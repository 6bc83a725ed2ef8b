/*
 * A record of a show held in final fields: id, title, channel name, image URLs by type, show URL,
 * color, classifications, an optional standalone episode id and an expiry time. The three
 * constructors differ in which of these values they take. getAlternateColor swaps white for a
 * default theme color. Character extends this class and copies every field through the full
 * constructor.
 */
package com.welravel.service.dataservice.model;

import com.welravel.service.dataservice.util.ImageType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of a Show succeeds only if the image map and classification list passed in
 * are serializable themselves.
 */
public class Show implements ChannelItem, Serializable {

    private final String id;
    private final String showTitle;
    private final String channelName;
    private final Map<ImageType, String> images;
    private final String showUrl;
    private final Integer color;
    private final List<Classification> classifications;
    private final String standaloneEpisodeId;
    private final long expiryTime;

    /**
     * Takes classifications but no standalone episode id; the shortest constructor below delegates
     * here.
     */
    public Show(final String id, final String showTitle, final String channelName,
                final Map<ImageType, String> images, final String showUrl, final Integer color,
                final List<Classification> classifications, final long expiryTime) {
        this.id = id;
        this.showTitle = showTitle;
        this.channelName = channelName;
        this.images = images;
        this.showUrl = showUrl;
        this.color = color;
        this.classifications = classifications;
        // If this is created without a standalone episode then ensure standaloneEpisodeId is null
        this.standaloneEpisodeId = null;
        this.expiryTime = expiryTime;
    }

    /**
     * The only constructor that sets a standalone episode id. Character uses it to copy every
     * field of a Show.
     */
    public Show(final String id, final String showTitle, final String channelName,
                final Map<ImageType, String> images, final String showUrl,
                final Integer color, final List<Classification> classifications,
                final String standaloneEpisodeId, final long expiryTime) {
        this.id = id;
        this.showTitle = showTitle;
        this.channelName = channelName;
        this.images = images;
        this.showUrl = showUrl;
        this.color = color;
        this.classifications = classifications;
        this.standaloneEpisodeId = standaloneEpisodeId;
        this.expiryTime = expiryTime;
    }


    /**
     * Supplies an empty immutable list, so getClassifications returns an empty list rather than
     * null, and adding to that list throws UnsupportedOperationException.
     */
    public Show(final String id, final String showTitle, final String channelName, final Map<ImageType,
            String> images, final String showUrl, final Integer color, final long expiryTime) {
        this(id, showTitle, channelName, images, showUrl, color,
                Collections.<Classification>emptyList(), expiryTime);
    }

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return showTitle;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public List<Classification> getClassifications() {
        return classifications;
    }

    public Map<ImageType, String> getImages() {
        return images;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public Integer getColor() {
        return color;
    }

    /**
     * Swaps white for the default theme color. For example, color 0xFFFFFFFF returns 0xFF13B7FF,
     * and color 0xFF000000 returns itself. The Integer is unboxed for the comparison, so color
     * must be non-null here.
     */
    public Integer getAlternateColor() {
        return this.color == 0xFFFFFFFF ? 0xFF13B7FF : this.color;
    }

    public String getStandaloneEpisodeId() {
        return standaloneEpisodeId;
    }

    @Override
    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Omits the id, color, classifications, standalone episode id and expiry time.
     */
    @Override
    public String toString() {
        return "Show{" +
                "showTitle='" + showTitle + '\'' +
                ", channelName=" + channelName +
                ", images=" + images +
                ", showUrl='" + showUrl + '\'' +
                '}';
    }
}
