/*
 * Holds the buddy name and feature for an avatar event, and each toMap call builds a fresh HashMap
 * keyed "buddyName" and "buddyFeature".
 */
package com.welravel.skykids.analytics;

import com.welravel.skykids.model.avatar.Avatar;

import java.util.HashMap;
import java.util.Map;

public class AvatarEventParams {
    private final String buddyName;
    private final String buddyFeature;

    public AvatarEventParams(String buddyName, String buddyFeature) {
        this.buddyName = buddyName;
        this.buddyFeature = buddyFeature;
    }

    public Map<String,Object> toMap(){
        Map<String,Object> map = new HashMap<>();
        map.put("buddyName",buddyName);
        map.put("buddyFeature",buddyFeature);
        return map;
    }

    public static AvatarEventParams fromAvatar(Avatar avatar, String avatarEventAction) {
        // Takes the buddy's name() as buddyName and passes the action string through unchanged as
        // buddyFeature. The avatar and its buddy must be non-null.
        return new AvatarEventParams(avatar.getBuddy().name(),avatarEventAction);
    }
}
