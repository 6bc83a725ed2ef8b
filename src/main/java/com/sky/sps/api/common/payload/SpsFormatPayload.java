/*
 * Describes a stream's format as Gson reads it. The transport, protection, video codec, audio
 * codec and container keys each map to a type from the play payload package. All five are exposed
 * only through getters, with no setters.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.play.payload.SpsACodec;
import com.sky.sps.api.play.payload.SpsContainer;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.payload.SpsTransport;
import com.sky.sps.api.play.payload.SpsVCodec;

public class SpsFormatPayload {

    @SerializedName("transport")
    private SpsTransport transport;

    /**
     * Gson leaves this null when the response has no protection key, so callers of getProtection
     * must handle null.
     */
    @SerializedName("protection")
    private SpsProtectionType protection;

    @SerializedName("vcodec")
    private SpsVCodec vcodec;

    @SerializedName("acodec")
    private SpsACodec acodec;

    @SerializedName("container")
    private SpsContainer container;

    public SpsTransport getTransport() {
        return transport;
    }

    public SpsProtectionType getProtection() {
        return protection;
    }

    public SpsVCodec getVCodec() {
        return vcodec;
    }

    public SpsACodec getACodec() {
        return acodec;
    }

    public SpsContainer getContainer() {
        return container;
    }
}
