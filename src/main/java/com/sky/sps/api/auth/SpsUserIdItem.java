/*
 * String map with getters for its profileId, userId and householdId entries; a missing key yields
 * null.
 */
package com.sky.sps.api.auth;

import java.util.HashMap;

public class SpsUserIdItem extends HashMap<String, String> {

    public String getProfileId() {
        return get("profileId");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getHouseholdId() {
        return get("householdId");
    }
}
