/*
 * Holds the network and device settings a client is configured with. Instances come from the
 * package-private constructor, which ClientParamsBuilder calls only after its validation passes.
 * Values are exposed through getters, and no method here changes them after construction.
 */
package com.sky.sps.client;

public class ClientParams {

    private final String serverUrl;
    private final int networkSilenceTimeoutMillis;
    private final int numberOfNetworkRequestRetries;
    private final String deviceId;
    private final String drmDeviceId;
    private final boolean offlineMode;
    /**
     * Boxed so it can be null, which it is whenever withReadTimeoutMillis was not called on the
     * builder.
     */
    private Long readTimeoutMillis;

    /**
     * Package-private, so code outside the package gets instances only through
     * ClientParamsBuilder.build.
     */
    ClientParams(String serverUrl, int networkSilenceTimeoutMillis, int numberOfNetworkRequestRetries, Long readTimeoutMillis,
                 String deviceId, String drmDeviceId, boolean offlineMode) {

        this.serverUrl = serverUrl;
        this.networkSilenceTimeoutMillis = networkSilenceTimeoutMillis;
        this.numberOfNetworkRequestRetries = numberOfNetworkRequestRetries;
        this.readTimeoutMillis = readTimeoutMillis;
        this.deviceId = deviceId;
        this.drmDeviceId = drmDeviceId;
        this.offlineMode = offlineMode;

    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getNetworkSilenceTimeoutMillis() {
        return networkSilenceTimeoutMillis;
    }

    public int getNumberOfNetworkRequestRetries() {
        return numberOfNetworkRequestRetries;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDrmDeviceId() {
        return drmDeviceId;
    }

    /**
     * When true, the builder accepted an empty server URL, so getServerUrl may return an empty or
     * unset value.
     */
    public boolean isOfflineMode() {
        return offlineMode;
    }

    public Long getReadTimeoutMillis() {
        return readTimeoutMillis;
    }
}
