/*
 * Builds the field map for a game start event on top of the values map inherited from
 * AnalyticsBuilder. Each put method writes one key and returns the builder for chaining. Every
 * text field taken from the game, and the rail name, goes through slugify; only the persona id is
 * stored as given.
 */
package com.welravel.skykids.analytics;

import com.welravel.service.dataservice.model.Game;

import java.util.List;

@SuppressWarnings("UnusedReturnValue")
class GameEventBuilder extends AnalyticsBuilder {

    private final String personaId;
    private final Game game;
    private final String railName;

    GameEventBuilder(String personaId, String railName, Game game) {
        this.personaId = personaId;
        this.railName = railName;
        this.game = game;
    }

    GameEventBuilder putGameName() {
        values.put("gameName", slugify(game.getGameTitle()));
        return this;
    }

    GameEventBuilder putProvider() {
        values.put("provider", slugify(game.getGameProvider()));
        return this;
    }

    GameEventBuilder putRailName() {
        values.put("railName", slugify(railName));
        return this;
    }

    GameEventBuilder putChannelName() {
        values.put("channelName", slugify(game.getTvContentProvider()));
        return this;
    }

    GameEventBuilder putShowName() {
        values.put("showName", slugify(game.getShowName()));
        return this;
    }

    GameEventBuilder putGenres() {
        values.put("genre", joinGenres(game.getGenres()));
        return this;
    }

    GameEventBuilder putPersonaId() {
        values.put("personaID", personaId);
        return this;
    }

    /**
     * Slugs are appended each followed by a comma, then the trailing comma is cut.
     */
    private String joinGenres(List<String> genres) {
        // A null list and an empty list both give an empty string. Two genres give their two slugs
        // joined by one comma, with no trailing comma.
        if (genres != null && !genres.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (String genre : genres) {
                sb.append(slugify(genre)).append(',');
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

}
