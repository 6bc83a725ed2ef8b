/*
 * A games collection that carries only a title and a list of games.
 */
package com.welravel.service.dataservice.model;

import java.util.List;

/**
 * {@link GamesCollection} representation for Accessible Games.
 */
public class AccessibleGamesCollection extends GamesCollection {

    public AccessibleGamesCollection(final String title, final List<Game> games) {
        // The image URL and channel are passed as null, so getImageUrl and getChannel return null.
        super(title, null, null, games);
    }
}
