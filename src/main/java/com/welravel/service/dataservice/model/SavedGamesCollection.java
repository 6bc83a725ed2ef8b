package com.welravel.service.dataservice.model;

import java.util.List;

/**
 * {@link GamesCollection} representation for favourite Games.
 */
public class SavedGamesCollection extends GamesCollection {

    public SavedGamesCollection(final String title, final List<Game> games) {
        // Has no image and no channel, as with the accessible collection.
        super(title, null, null, games);
    }

}
