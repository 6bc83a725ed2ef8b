/*
 * Describes a broadcast channel, adding an id and a URL to the common Channel data. Instances are
 * made through the nested Builder. Each setter returns the builder for chaining, and the string
 * setters ignore null so that defaults survive. build passes the builder to the constructor, which
 * copies its values into final fields.
 */
package com.welravel.service.dataservice.model;

/**
 * Represents a published broadcast channel.
 */
public class BroadcastChannel extends Channel {

    private final String id, url;

    /**
     * The single builder color is passed as both the background and the tint color, so the two
     * always match. With the default color 0, both are 0.
     */
    public BroadcastChannel(final Builder builder) {
        super(builder.name, builder.targetAudience, builder.color, builder.color,
                builder.logoUrl, builder.alternateLogoUrl, builder.location, builder.hasMixedContent);
        this.id = builder.id;
        this.url = builder.url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Leaves out id and url, so two channels that differ only in those fields print the same.
     */
    @Override
    public String toString() {
        return "BroadcastChannel{" +
                "name='" + getName() + '\'' +
                ", logoUrl='" + getLogoUrl() + '\'' +
                ", alternateLogoUrl='" + getAlternateLogoUrl() + '\'' +
                ", targetAudience=" + getTargetAudience() +
                ", backgroundColor='" + getBackgroundColor() + '\'' +
                ", location=" + getLocation() +
                '}';
    }

    /**
     * Any value that is not set keeps its default: empty strings, the JUNIOR audience, color 0,
     * location ALL_LOCATIONS and no mixed content.
     */
    public static class Builder {
        private String id = "";
        private String url = "";
        private String name = "";
        private String logoUrl = "";
        private String alternateLogoUrl = "";
        private TargetAudience targetAudience = TargetAudience.JUNIOR;
        private int color = 0;
        private String location = ALL_LOCATIONS;
        private boolean hasMixedContent;

        public Builder setId(final String id) {
            // A null argument leaves the earlier value in place, so the id is never null. The
            // other string setters below follow the same rule.
            if (id != null) {
                this.id = id;
            }
            return this;
        }

        public Builder setUrl(final String url) {
            if (url != null) {
                this.url = url;
            }
            return this;
        }

        public Builder setName(final String name) {
            if (name != null) {
                this.name = name;
            }
            return this;
        }

        public Builder setLogoUrl(final String logoUrl) {
            if (logoUrl != null) {
                this.logoUrl = logoUrl;
            }
            return this;
        }

        public Builder setAlternateLogoUrl(final String alternateLogoUrl) {
            if (alternateLogoUrl != null) {
                this.alternateLogoUrl = alternateLogoUrl;
            }
            return this;
        }

        /**
         * Unlike the string setters, this one accepts null and stores it as given.
         */
        public Builder setTargetAudience(final TargetAudience targetAudience) {
            this.targetAudience = targetAudience;
            return this;
        }

        public Builder setColor(final int color) {
            this.color = color;
            return this;
        }

        public Builder setLocation(final String location) {
            if (location != null) {
                this.location = location;
            }
            return this;
        }

        public Builder setMixedContent(final boolean hasMixedContent) {
            this.hasMixedContent = hasMixedContent;
            return this;
        }

        /**
         * Each call builds a new channel from the builder's current values, so one builder can
         * produce several channels.
         */
        public BroadcastChannel build() {
            return new BroadcastChannel(this);
        }
    }
}
