/*
 * Collects client settings and turns them into a ClientParams. The two device ids are given to the
 * constructor, and the rest come through chained with-methods that each return this builder. build
 * runs validation first, so a missing required value raises an IllegalStateException instead of
 * producing a partly filled ClientParams.
 */
package com.sky.sps.client;

import com.sky.sps.utils.TextUtils;

public class ClientParamsBuilder {

    private String serverUrl;
    /**
     * Defaults to 0 if its setter is never called; the retry count also defaults to 0 and offline
     * mode to false.
     */
    private int networkSilenceTimeoutMillis;
    private int numberOfNetworkRequestRetries;
    private String deviceId;
    private String drmDeviceId;
    private boolean offlineMode;
    /**
     * Stays null unless withReadTimeoutMillis is called, which autoboxes its long argument.
     */
    private Long readTimeoutMillis;

    public ClientParamsBuilder(String deviceId, String drmDeviceId) {
        this.deviceId = deviceId;
        this.drmDeviceId = drmDeviceId;
    }

    public ClientParamsBuilder withServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public ClientParamsBuilder withNetworkSilenceTimeoutMillis(int networkSilenceTimeoutMillis) {
        this.networkSilenceTimeoutMillis = networkSilenceTimeoutMillis;
        return this;
    }

    public ClientParamsBuilder withNumberOfNetworkRequestRetries(int numberOfNetworkRequestRetries) {
        this.numberOfNetworkRequestRetries = numberOfNetworkRequestRetries;
        return this;
    }

    public ClientParamsBuilder withIsOfflineMode(boolean isOfflineMode) {
        this.offlineMode = isOfflineMode;
        return this;
    }

    public ClientParamsBuilder withReadTimeoutMillis(long readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
        return this;
    }

    public ClientParams build() {

        validate();
        return new ClientParams(serverUrl, networkSilenceTimeoutMillis, numberOfNetworkRequestRetries, readTimeoutMillis, deviceId, drmDeviceId, offlineMode);
    }

    /**
     * Checks the device id, then the DRM device id, then the server URL, throwing on the first one
     * TextUtils.isEmpty reports as empty. The URL is required only when offline mode is off, so an
     * offline client may be built without one.
     */
    private void validate() {

        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalStateException("device id is not set");
        }
        if (TextUtils.isEmpty(drmDeviceId)) {
            throw new IllegalStateException("drm device id is not set");
        }
        if (!offlineMode) {
            if (TextUtils.isEmpty(serverUrl)) {
                throw new IllegalStateException("server url is not set");
            }
        }

    }
}
