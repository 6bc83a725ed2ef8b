/*
 * Holds the legal-profile endpoint. Its nested type adds a display name to the Endpoint base and
 * passes its endpoint string up to the base constructor.
 */
package com.welravel.service.config.model;

public class GrownUps {
    @SuppressWarnings("UnusedDeclaration")
    ProfileLegal profileLegal;

    public GrownUps(final ProfileLegal profileLegal) {
        this.profileLegal = profileLegal;
    }

    /**
     * The name is final and is set once by the constructor, together with the endpoint.
     */
    public static class ProfileLegal extends Endpoint {

        public final String name;

        public ProfileLegal(final String endpoint, final String name) {
            super(endpoint);
            this.name = name;
        }
    }
}
