/*
 * Common shape of token responses, generic over the protection payload type T and the endpoint
 * type K. Gson fills the asset, protection, third-party and bookmark members, and the getters read
 * third-party ids, stream position and asset format details out of them. The third-party getters
 * and getStreamPosition guard against missing members, returning null or 0. The asset getters need
 * asset to be present, and the format getters also need its mFormat.
 */
package com.sky.sps.api.common;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.payload.BookMark;
import com.sky.sps.api.common.payload.SpsAssetPayload;
import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.common.payload.ThirdParties;
import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;

import java.util.List;

public class SpsBaseTokenResponsePayload<T extends SpsBaseProtectionPayload, K extends SpsBaseEndpointPayload>{
    @SerializedName("asset")
    private SpsAssetPayload<K> asset;
    @SerializedName("protection")
    public T mProtection;
    @SerializedName("thirdParties")
    public ThirdParties mThirdParties;
    @SerializedName("bookmark")
    public BookMark bookMark;

    /**
     * Null when either the thirdParties member or its comscore entry is missing.
     */
    public String getComscoreUserId() {
        if (mThirdParties != null && mThirdParties.mComscore != null) {
            return mThirdParties.mComscore.mUserId;
        }
        return null;
    }

    public String getComscoreContentId() {
        if (mThirdParties != null && mThirdParties.mComscore != null) {
            return mThirdParties.mComscore.mContentId;
        }
        return null;
    }

    public String getConvivaUserId() {
        if (mThirdParties != null && mThirdParties.mConviva != null) {
            return mThirdParties.mConviva.mUserId;
        }
        return null;
    }

    /**
     * Falls back to 0 when the response had no bookmark.
     */
    public int getStreamPosition() {
        return bookMark != null ? bookMark.getPosition() : 0;
    }

    public T getProtection() {
        return mProtection;
    }

    /**
     * Requires asset to be set; the list holds endpoints of type K.
     */
    public List<K> getEndpointsArray() {
        return asset.getEndpoints();
    }

    public SpsTransport getAssetTransport() {
        return asset.mFormat.getTransport();
    }

    public SpsProtectionType getAssetProtectionType() {
        return asset.mFormat.getProtection();
    }

    public SpsVCodec getAssetVcodec() {
        return asset.mFormat.getVCodec();
    }

    public SpsACodec getAssetAcodec() {
        return asset.mFormat.getACodec();
    }

    public SpsContainer getAssetContainer() {
        return asset.mFormat.getContainer();
    }
}
