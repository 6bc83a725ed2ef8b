/*
 * A Show variant that adds a thumbnail URL and carries its own id. It copies every field of the
 * given Show through the superclass constructor. It then overrides getId, equals and hashCode so
 * that identity rests on this id alone.
 */
package com.welravel.service.dataservice.model;

public class Character extends Show {

    private final String thumbnailUrl;
    private final String id;

    /**
     * The superclass stores the show's id, but the getId override returns the id passed here
     * instead. Inherited getters such as getShowUrl still return the show's values.
     */
    public Character(final Show showCharacter, final String thumbnailUrl, final String id) {
        super(showCharacter.getId(), showCharacter.getTitle(), showCharacter.getChannelName(),
                showCharacter.getImages(), showCharacter.getShowUrl(),
                showCharacter.getColor(), showCharacter.getClassifications(),
                showCharacter.getStandaloneEpisodeId(), showCharacter.getExpiryTime());
        this.thumbnailUrl = thumbnailUrl;
        this.id = id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Only the id is compared, so two Characters with the same id but different titles or
        // thumbnails are equal. The classes must also match, so a subclass instance never equals a
        // plain Character.
        return o != null && getClass() == o.getClass() && id.equals(((Character) o).id);
    }

    @Override
    public int hashCode() {
        // The hash uses only the id, so two Characters that are equal by id have the same hash,
        // as the equals/hashCode contract requires in hashed collections.
        int result = id != null ? id.hashCode() : 0;
        return result;
    }

    /**
     * Prints the title, thumbnail and show URL, but not the id that equality uses.
     */
    @Override
    public String toString() {
        return "Character{" +
                "title='" + getTitle() + '\'' +
                ", thumbnailUrl=" + getThumbnailUrl() +
                ", url='" + getShowUrl() + '\'' +
                '}';
    }
}
