/*
 * Holds settings a caller may change, each starting with a default. Signatures and DCM are on, the
 * timeout is 30 minutes, and there are two HLS/H264/AAC/TS capability entries, one VGC-protected
 * and one unprotected. It also lists the COMSCORE and CONVIVA third parties and sets playback
 * features with both flags on and SD capping. Setters return this, so calls chain. setLogger
 * stores nothing here and instead sets the logger on SpsLogDelegate.
 */
package com.sky.sps.client;

import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsResolutionCapping;
import com.sky.sps.api.play.payload.SpsThirdParty;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;
import com.sky.sps.utils.SkyLog;
import com.sky.sps.utils.SpsLogDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OptionalParams {

    private boolean signatureRequired = true;
    private boolean dcmEnabled = true;
    /**
     * Country code and persona id both start null until their setters are called.
     */
    private String countryCode;
    private String personaId;
    /**
     * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private long timeoutMillis = TimeUnit.MINUTES.toMillis(30);
    private List<SpsDevicePlaybackCapabilities> devicePlaybackCapabilities;
    private List<SpsThirdParty> thirdParties;
    private SpsClientPlaybackFeatures spsClientPlaybackFeatures;

    public OptionalParams() {

        SpsDevicePlaybackCapabilities dpc1 = new SpsDevicePlaybackCapabilities(SpsTransport.HLS, SpsProtectionType.VGC, SpsVCodec.H264, SpsACodec.AAC,
                SpsContainer.TS);
        SpsDevicePlaybackCapabilities dpc2 = new SpsDevicePlaybackCapabilities(SpsTransport.HLS, SpsProtectionType.NONE, SpsVCodec.H264, SpsACodec.AAC,
                SpsContainer.TS);

        // Both default lists are ArrayLists returned directly by their getters, so changing a
        // returned list changes this object's settings too.
        devicePlaybackCapabilities = new ArrayList<>();
        devicePlaybackCapabilities.add(dpc1);
        devicePlaybackCapabilities.add(dpc2);

        thirdParties = new ArrayList<>();
        thirdParties.add(SpsThirdParty.COMSCORE);
        thirdParties.add(SpsThirdParty.CONVIVA);

        spsClientPlaybackFeatures = new SpsClientPlaybackFeatures(true, true, SpsResolutionCapping.SD);
    }

    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    public OptionalParams setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
        return this;
    }

    /**
     * Calls SpsLogDelegate's static setter instead of keeping the logger on this object, so the
     * choice outlives this instance and reaches every user of that delegate.
     */
    public OptionalParams setLogger(SkyLog sl) {
        SpsLogDelegate.setLogger(sl);
        return this;
    }

    public List<SpsDevicePlaybackCapabilities> getDevicePlaybackCapabilities() {
        return devicePlaybackCapabilities;
    }

    public List<SpsThirdParty> getThirdParties() {
        return thirdParties;
    }

    public SpsClientPlaybackFeatures getSpsClientPlaybackFeatures() {
        return spsClientPlaybackFeatures;
    }

    public boolean isDcmEnabled() {
        return dcmEnabled;
    }

    public OptionalParams setDcmEnabled(boolean dcmEnabled) {
        this.dcmEnabled = dcmEnabled;
        return this;
    }

    /**
     * Stores the given list reference as is; passing null replaces the default entries with null.
     */
    public OptionalParams setDevicePlaybackCapabilities(List<SpsDevicePlaybackCapabilities> devicePlaybackCapabilities) {
        this.devicePlaybackCapabilities = devicePlaybackCapabilities;
        return this;
    }

    public OptionalParams setThirdParties(List<SpsThirdParty> thirdParties) {
        this.thirdParties = thirdParties;
        return this;
    }

    public OptionalParams setSpsClientPlaybackFeatures(SpsClientPlaybackFeatures spsClientPlaybackFeatures) {
        this.spsClientPlaybackFeatures = spsClientPlaybackFeatures;
        return this;
    }

    public OptionalParams setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public OptionalParams setPersonaId(String personaId) {
        this.personaId = personaId;
        return this;
    }

    public String getPersonaId() {
        return personaId;
    }
}
