/*
 * Request element describing the device by its capability list and a model name; the model is set
 * after construction and stays null unless setDeviceModel is called.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsDevice {

    @SerializedName("capabilities")
    public final List<SpsDeviceCapability> mDeviceCapabilities;

    @SerializedName("model")
    private String model;

    public SpsDevice(List<SpsDeviceCapability> capabilities) {
        this.mDeviceCapabilities = capabilities;
    }

    public void setDeviceModel(String model){
        this.model = model;
    }
}
