/*
 * Immutable description of one selectable stream: an id, a display name, a language, and whether
 * it was the selected stream when the object was made. No field can change, so a new selection
 * needs a new object.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * An audio, video or subtitle stream of the content that the viewer can switch to.
 */
public class AlternativeStream {
    private final int id;
    private final String name;
    private final String language;
    private final boolean selected;

    public AlternativeStream(int id, String name, String language, boolean selected) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return selected;
    }
}
