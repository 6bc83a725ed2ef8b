package com.sky.sps.api.play.vod;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.play.payload.SpsBasePlayRequestPayload;
import com.sky.sps.api.play.payload.SpsClientCapabilities;
import com.sky.sps.api.play.payload.SpsDevice;

/**
 * Request body for a VOD play call; Gson serialises contentId alongside the fields inherited from
 * the base payload.
 */
public class SpsPlayVodRequestPayload extends SpsBasePlayRequestPayload {

    @SerializedName("contentId")
    private final String contentId;

    /**
     * @param contentId          the content ID
     * @param device             the device information
     * @param clientCapabilities the {@link SpsClientCapabilities}
     * @param personaId          the personaId
     */
    public SpsPlayVodRequestPayload(String contentId, SpsDevice device, SpsClientCapabilities clientCapabilities, String personaId) {
        super(device, clientCapabilities, personaId);
        this.contentId = contentId;
    }

    public SpsPlayVodRequestPayload(String contentId, SpsDevice device) {
        // This form passes only the device to the base, so client capabilities and personaId are
        // left to the base class's own defaults.
        super(device);
        this.contentId = contentId;
    }

}
