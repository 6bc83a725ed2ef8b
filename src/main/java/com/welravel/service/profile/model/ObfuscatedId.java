/*
 * Gson model of one id entry, read from its profileid field.
 */
package com.welravel.service.profile.model;

import com.google.gson.annotations.SerializedName;

class ObfuscatedId {

    @SerializedName("profileid")
    String profileId;

}
