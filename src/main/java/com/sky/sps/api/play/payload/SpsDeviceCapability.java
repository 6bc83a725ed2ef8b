/*
 * One playback capability of the device as sent in the request: transport, protection, video
 * codec, audio codec and container, each copied from the given playback capabilities at
 * construction.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.client.SpsDevicePlaybackCapabilities;

public class SpsDeviceCapability {

    @SerializedName("transport")
    private final SpsTransport transport;

    @SerializedName("protection")
    private final SpsProtectionType protection;

    @SerializedName("vcodec")
    private final SpsVCodec vCodec;

    @SerializedName("acodec")
    private final SpsACodec aCodec;

    @SerializedName("container")
    private final SpsContainer container;

    /**
     * All five fields are final, so a capability cannot change after it is built; a different
     * combination needs a new instance.
     */
    public SpsDeviceCapability(SpsDevicePlaybackCapabilities spsDevicePlaybackCapabilities) {
        this.transport = spsDevicePlaybackCapabilities.getTransport();
        this.protection = spsDevicePlaybackCapabilities.getProtection();
        this.vCodec = spsDevicePlaybackCapabilities.getVCodec();
        this.aCodec = spsDevicePlaybackCapabilities.getACodec();
        this.container = spsDevicePlaybackCapabilities.getContainer();
    }
}
