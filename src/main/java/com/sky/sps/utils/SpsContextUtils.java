/*
 * Builds request payload parts from the optional parameters. It produces a client-capabilities
 * object wrapping the third-party list, and a device object holding one capability per playback
 * capability. The device model is added only for some call types.
 */
package com.sky.sps.utils;

import android.os.Build;

import com.sky.sps.api.common.SpsCallType;
import com.sky.sps.api.play.payload.SpsClientCapabilities;
import com.sky.sps.api.play.payload.SpsDevice;
import com.sky.sps.api.play.payload.SpsDeviceCapability;
import com.sky.sps.api.play.payload.SpsThirdParty;
import com.sky.sps.client.OptionalParams;
import com.sky.sps.client.SpsDevicePlaybackCapabilities;

import java.util.ArrayList;
import java.util.List;

public class SpsContextUtils {

    private OptionalParams optionalParams;

    public SpsContextUtils(OptionalParams optionalParams) {
        this.optionalParams = optionalParams;
    }

    public SpsClientCapabilities getClient() {
        List<SpsThirdParty> thirdParties = optionalParams.getThirdParties();
        return new SpsClientCapabilities(thirdParties);
    }

    public SpsDevice getDevice(SpsCallType type) {
        List<SpsDeviceCapability> list = new ArrayList<>();
        List<SpsDevicePlaybackCapabilities> devicePlaybackCapabilities =
                optionalParams.getDevicePlaybackCapabilities();
        // Capabilities keep the order of the list from OptionalParams.
        for (SpsDevicePlaybackCapabilities spsCapability
                : devicePlaybackCapabilities) {
            list.add(new SpsDeviceCapability(spsCapability));
        }

        SpsDevice device = new SpsDevice(list);
        // Only LINEAR and VOD calls carry Build.MODEL; every other call type sends the device
        // without a model.
        if (type == SpsCallType.LINEAR || type == SpsCallType.VOD) {
            device.setDeviceModel(Build.MODEL);
        }

        return device;
    }
}
