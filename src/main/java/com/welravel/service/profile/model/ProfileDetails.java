/*
 * Holds one immutable username, set at construction and read back through getUsername, with no
 * null check.
 */
package com.welravel.service.profile.model;

/**
 * The "details" block of a profile.
 */
public final class ProfileDetails {

    private final String username;

    public ProfileDetails(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
