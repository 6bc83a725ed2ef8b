/*
 * Device registration body that Gson serializes with a fixed name "Android" and the model string
 * reported by Build.MODEL.
 */
package com.sky.sps.api.registerdevice;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class SpsRegisterDeviceRequestPayload {

    @SerializedName("name")
    private final String name;

    @SerializedName("model")
    private final String model;

    public SpsRegisterDeviceRequestPayload() {
        this.name = "Android";
        this.model = Build.MODEL;
    }
}
