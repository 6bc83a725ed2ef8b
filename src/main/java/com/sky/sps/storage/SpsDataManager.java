/*
 * Holds per-session SDK settings. Values fixed at start are read from InitParams on every call,
 * while device ids, server URL, timeouts and retries are stored here and stay unset until their
 * setters run. Device form and device type are both derived from the tablet flag, and
 * getAgentString builds an identifier from the proposition and the device form.
 */
package com.sky.sps.storage;

import android.content.Context;

import com.sky.sps.api.play.payload.SpsDevicePlatform;
import com.sky.sps.api.play.payload.SpsDeviceType;
import com.sky.sps.client.InitParams;
import com.sky.sps.client.SpsDeviceForm;
import com.sky.sps.client.SpsProposition;

import java.util.Locale;

public class SpsDataManager {

    private String deviceId;
    private String drmDeviceId;
    private String baseUrl;
    /**
     * Both int settings read 0 until they are set; the read timeout is a Long and stays null until
     * set, so callers must handle null.
     */
    private int networkSilenceTimeoutMillis;
    private int networkRequestRetries;
    private Long readTimeoutMillis;

    private InitParams initParams;

    public SpsDataManager(InitParams initParams) {
        this.initParams = initParams;
    }

    public Context getContext() {
        return initParams.getContext();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDrmDeviceId() {
        return drmDeviceId;
    }

    public void setDrmDeviceId(String drmDeviceId) {
        this.drmDeviceId = drmDeviceId;
    }

    public SpsProposition getProposition() {
        return initParams.getSpsProposition();
    }

    public boolean isTablet() {
        return initParams.isTablet();
    }

    /**
     * A tablet gives ANDROID_TABLET and anything else gives ANDROID_MOBILE; getDeviceType follows
     * the same flag.
     */
    public SpsDeviceForm getDeviceInfo() {
        SpsDeviceForm deviceForm = SpsDeviceForm.ANDROID_MOBILE;
        if (isTablet()) {
            deviceForm = SpsDeviceForm.ANDROID_TABLET;
        }
        return deviceForm;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public SpsDeviceType getDeviceType() {
        return isTablet() ? SpsDeviceType.TABLET : SpsDeviceType.MOBILE;
    }

    public SpsDevicePlatform getDevicePlatform() {
        return SpsDevicePlatform.ANDROID;
    }

    public void setServerUrl(String serverUrl) {
        this.baseUrl = serverUrl;
    }

    public void setNetworkSilenceTimeoutMillis(int timeout) {
        this.networkSilenceTimeoutMillis = timeout;
    }

    public int getNetworkSilenceTimeoutMillis() {
        return networkSilenceTimeoutMillis;
    }

    public void setNetworkRequestRetries(int retries) {
        this.networkRequestRetries = retries;
    }

    public int getNetworkRequestRetries() {
        return networkRequestRetries;
    }

    public String getTerritory() {
        return initParams.getTerritory();
    }

    public String getApplication() {
        return initParams.getApplication();
    }

    /**
     * Joins the proposition name, form type and form platform with dots, then lowercases with the
     * English locale so the result does not depend on the device locale.
     */
    public String getAgentString() {
        return String.format("%s.%s.%s",
                getProposition().name(),
                getDeviceInfo().getType(),
                getDeviceInfo().getPlatform())
                .toLowerCase(Locale.ENGLISH);
    }

    public Long getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public void setReadTimeoutMillis(Long readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }

}
