/*
 * Holds playback feature choices: whether ad insertion and CDN selection are on, and which
 * resolution cap applies. Values are set once in the constructor and read through getters.
 * OptionalParams builds a default with both flags true and SD capping.
 */
package com.sky.sps.client;

import com.sky.sps.api.play.payload.SpsResolutionCapping;

public class SpsClientPlaybackFeatures {

    private boolean adInsertion;
    private boolean cdnSelection;
    private SpsResolutionCapping resolutionCapping;

    public SpsClientPlaybackFeatures(boolean adInsertion, boolean cdnSelection, SpsResolutionCapping resolutionCapping) {
        this.adInsertion = adInsertion;
        this.cdnSelection = cdnSelection;
        this.resolutionCapping = resolutionCapping;
    }

    public boolean isAdInsertion() {
        return adInsertion;
    }

    public boolean isCdnSelection() {
        return cdnSelection;
    }

    public SpsResolutionCapping getResolutionCapping() {
        return resolutionCapping;
    }
}
