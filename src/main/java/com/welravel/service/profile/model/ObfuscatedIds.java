package com.welravel.service.profile.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

class ObfuscatedIds {

    @SerializedName("obfuscatedids")
    Map<String, ObfuscatedId> obfuscatedIds;

    ObfuscatedIds(Map<String, ObfuscatedId> obfuscatedIds) {
        this.obfuscatedIds = obfuscatedIds;
    }

}
