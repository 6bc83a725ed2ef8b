/*
 * Holds a profile's id map and details; callers read one id by ProfileIdKey and get an empty
 * string, not null, when it is missing.
 */
package com.welravel.service.profile.model;

import java.util.Collections;

public final class Profile {

    private ObfuscatedIds id;

    private ProfileDetails details;

    private Profile(ObfuscatedIds id) {
        this.id = id;
    }

    /**
     * An empty map makes every id lookup return an empty string, and details stay null.
     */
    public static Profile empty() {
        return new Profile(new ObfuscatedIds(Collections.emptyMap()));
    }

    /**
     * OMNITURE looks up "omniture"; both an absent entry and a null profileid give an empty
     * string.
     */
    public String getObfuscatedId(ProfileIdKey idKey) {
        ObfuscatedId obfuscatedId = id.obfuscatedIds.get(idKey.toString());
        if (obfuscatedId != null) {
            return obfuscatedId.profileId != null ? obfuscatedId.profileId : "";
        } else {
            return "";
        }
    }

    public ProfileDetails getDetails() {
        return details;
    }

}
