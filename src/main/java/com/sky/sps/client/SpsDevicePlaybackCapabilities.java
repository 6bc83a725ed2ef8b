/*
 * Describes one playable combination of transport, protection type, video codec, audio codec and
 * container. Values are fixed in the constructor and exposed only through getters. OptionalParams
 * keeps a list of these, by default HLS with H264, AAC and TS, once with VGC protection and once
 * with none.
 */
package com.sky.sps.client;

import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;

public class SpsDevicePlaybackCapabilities {

    private SpsTransport transport;
    private SpsProtectionType protection;
    private SpsVCodec vCodec;
    private SpsACodec aCodec;
    private SpsContainer container;

    /**
     * Each instance is a single combination, so a device that plays several is described by a list
     * of them, as OptionalParams does.
     */
    public SpsDevicePlaybackCapabilities(SpsTransport transport, SpsProtectionType protection, SpsVCodec vCodec, SpsACodec aCodec, SpsContainer container) {
        this.transport = transport;
        this.protection = protection;
        this.vCodec = vCodec;
        this.aCodec = aCodec;
        this.container = container;
    }

    public SpsTransport getTransport() {
        return transport;
    }

    public SpsProtectionType getProtection() {
        return protection;
    }

    public SpsVCodec getVCodec() {
        return vCodec;
    }

    public SpsACodec getACodec() {
        return aCodec;
    }

    public SpsContainer getContainer() {
        return container;
    }
}
