/*
 * Request element that copies resolution capping, ad insertion and CDN selection from the playback
 * features object once, at construction; later changes to that object do not reach these fields.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.client.SpsClientPlaybackFeatures;

public class SpsClientFeatures {

    @SerializedName("resolutionCapping")
    public SpsResolutionCapping mResolutionCapping;

    @SerializedName("adInsertion")
    public boolean mAdInsertion;

    @SerializedName("cdnSelection")
    public boolean mCdnSelection;

    public SpsClientFeatures(SpsClientPlaybackFeatures spsClientPlaybackFeatures) {
        this.mResolutionCapping = spsClientPlaybackFeatures.getResolutionCapping();
        this.mAdInsertion = spsClientPlaybackFeatures.isAdInsertion();
        this.mCdnSelection = spsClientPlaybackFeatures.isCdnSelection();
    }
}
