/*
 * Value object for a search hit that links a uuid to a show id, a channel name and a display name.
 * Equality and hashing cover all four strings.
 */
package com.welravel.service.dataservice.model;

public class ShowSearch {

    private final String uuid, showId, channelName, name;

    public ShowSearch(final String uuid, final String showId, final String channelName, final String name) {
        this.uuid = uuid;
        this.showId = showId;
        this.channelName = channelName;
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getShowId() {
        return showId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getName() {
        return name;
    }

    /**
     * Two searches are equal only when the classes and all four strings match. Every field must be
     * non-null, because each one is dereferenced here.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ShowSearch showSearch = (ShowSearch) o;

        if (!uuid.equals(showSearch.uuid)) {
            return false;
        }
        if (!showId.equals(showSearch.showId)) {
            return false;
        }
        if (!channelName.equals(showSearch.channelName)) {
            return false;
        }
        return name.equals(showSearch.name);
    }

    /**
     * Combines the four hashes with multiplier 31, in the same field order equals uses, so equal
     * objects hash alike. For example, field hashes 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 =
     * 31810.
     */
    @Override
    public int hashCode() {
        int result = uuid.hashCode();
        result = 31 * result + showId.hashCode();
        result = 31 * result + channelName.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }
}
