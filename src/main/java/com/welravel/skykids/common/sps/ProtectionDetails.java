/*
 * Immutable pair of SPS user id and licence token. It is built either from an SPS protection
 * payload or from two plain strings, and VodToken and DownloadToken extend it.
 */
package com.welravel.skykids.common.sps;

import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;

public class ProtectionDetails {

    private final String userId;
    private final String licenceToken;

    public ProtectionDetails(SpsBaseProtectionPayload protection) {
        this(protection.getUserId(), protection.getLicenceToken());
    }

    /**
     * SpsRepositoryImpl uses this constructor with two empty strings as its fallback value when
     * the download-init token request fails.
     */
    public ProtectionDetails(String userId, String licenceToken) {
        this.userId = userId;
        this.licenceToken = licenceToken;
    }


    public final String getUserId() {
        return userId;
    }

    public String getLicenceToken() {
        return licenceToken;
    }
}
