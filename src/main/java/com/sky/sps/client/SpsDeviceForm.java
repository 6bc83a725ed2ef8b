/*
 * Pairs a platform string with a device type for each form; both constants use platform "ANDROID"
 * and differ only in type, TABLET or MOBILE.
 */
package com.sky.sps.client;

public enum SpsDeviceForm {

    ANDROID_TABLET("ANDROID", "TABLET"),
    ANDROID_MOBILE("ANDROID", "MOBILE");

    private String platform;
    private String type;

    SpsDeviceForm(String platform, String type) {
        this.platform = platform;
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

}
