package com.welravel.service.dataservice.model;

import java.util.List;

/**
 * Games can be grouped into Collections. This class represents a generic collection with a number of
 * games groups together based on set criteria, such as games by channel or educational games.
 */
public class GamesCollection {

    /**
     * AccessibleGamesCollection and SavedGamesCollection pass null for both imageUrl and channel.
     */
    private final String title, imageUrl;
    private final BroadcastChannel channel;
    private final List<Game> games;

    public GamesCollection(final String title, final String imageUrl, final BroadcastChannel channel,
                           final List<Game> games) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.channel = channel;
        this.games = games;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public BroadcastChannel getChannel() {
        return channel;
    }

    /**
     * The list is returned by reference, not copied.
     */
    public List<Game> getGames() {
        return games;
    }
}
