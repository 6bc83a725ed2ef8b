/*
 * Immutable client configuration for the analytics client: player name, customer key, optional
 * viewer ID and gateway URL, device ID and version strings. The constructor is private, so
 * instances come from the nested builder. Its build lists every missing required field before the
 * constructor's own null checks could run. ConvivaSessionManager.initialize reads these values to
 * set up the shared client and to fill session metadata.
 */
package com.sky.playerframework.player.conviva;

final class ClientDataValue extends ClientData {

    private final String playerName;
    private final String clientKey;
    private final String viewerId;
    private final String gatewayUrl;
    private final String deviceId;
    private final String appVersion;
    private final String pfVersion;

    /**
     * playerName, clientKey, deviceId, appVersion and pfVersion must be non-null, or a
     * NullPointerException names the first one found. viewerId and gatewayUrl may be null, and the
     * session manager leaves ClientSettings.gatewayUrl unchanged when the gateway URL is null or
     * empty.
     */
    private ClientDataValue(String playerName, String clientKey, String viewerId, String gatewayUrl,
            String deviceId, String appVersion, String pfVersion) {
        if (playerName == null) {
            throw new NullPointerException("Null playerName");
        }
        this.playerName = playerName;
        if (clientKey == null) {
            throw new NullPointerException("Null clientKey");
        }
        this.clientKey = clientKey;
        this.viewerId = viewerId;
        this.gatewayUrl = gatewayUrl;
        if (deviceId == null) {
            throw new NullPointerException("Null deviceId");
        }
        this.deviceId = deviceId;
        if (appVersion == null) {
            throw new NullPointerException("Null appVersion");
        }
        this.appVersion = appVersion;
        if (pfVersion == null) {
            throw new NullPointerException("Null pfVersion");
        }
        this.pfVersion = pfVersion;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public String getClientKey() {
        return clientKey;
    }

    @Override
    public String getViewerId() {
        return viewerId;
    }

    @Override
    public String getGatewayUrl() {
        return gatewayUrl;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getPfVersion() {
        return pfVersion;
    }

    @Override
    public String toString() {
        return "ConvivaClientData{playerName=" + playerName + ", clientKey=" + clientKey + ", viewerId=" + viewerId
                + ", gatewayUrl=" + gatewayUrl + ", deviceId=" + deviceId + ", appVersion=" + appVersion
                + ", pfVersion=" + pfVersion + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ClientData and compares through getters; only viewerId and gatewayUrl need
        // the null-tolerant comparison, because the constructor forbids null in the other fields.
        if (o instanceof ClientData) {
            ClientData that = (ClientData) o;
            return playerName.equals(that.getPlayerName())
                    && clientKey.equals(that.getClientKey())
                    && (viewerId == null ? that.getViewerId() == null : viewerId.equals(that.getViewerId()))
                    && (gatewayUrl == null ? that.getGatewayUrl() == null : gatewayUrl.equals(that.getGatewayUrl()))
                    && deviceId.equals(that.getDeviceId())
                    && appVersion.equals(that.getAppVersion())
                    && pfVersion.equals(that.getPfVersion());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR fold, in the same field order as equals, with
        // 0 for a null viewerId or gatewayUrl, so equal values give equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= playerName.hashCode();
        h *= 1000003;
        h ^= clientKey.hashCode();
        h *= 1000003;
        h ^= viewerId == null ? 0 : viewerId.hashCode();
        h *= 1000003;
        h ^= gatewayUrl == null ? 0 : gatewayUrl.hashCode();
        h *= 1000003;
        h ^= deviceId.hashCode();
        h *= 1000003;
        h ^= appVersion.hashCode();
        h *= 1000003;
        h ^= pfVersion.hashCode();
        return h;
    }

    /**
     * Mutable builder; each setter stores its value and returns this for chaining, and nothing is
     * checked until build.
     */
    static final class ClientDataValueBuilder extends ClientDataBuilder {

        private String playerName;
        private String clientKey;
        // Has no setter; always null when built here.
        private String viewerId;
        private String gatewayUrl;
        private String deviceId;
        private String appVersion;
        private String pfVersion;

        @Override
        public ClientDataBuilder setPlayerName(String value) {
            playerName = value;
            return this;
        }

        @Override
        public ClientDataBuilder setClientKey(String value) {
            clientKey = value;
            return this;
        }

        @Override
        public ClientDataBuilder setGatewayUrl(String value) {
            gatewayUrl = value;
            return this;
        }

        @Override
        public ClientDataBuilder setDeviceId(String value) {
            deviceId = value;
            return this;
        }

        @Override
        public ClientDataBuilder setAppVersion(String value) {
            appVersion = value;
            return this;
        }

        public ClientDataBuilder setPfVersion(String value) {
            pfVersion = value;
            return this;
        }

        @Override
        public ClientData build() {
            // Collects every missing required name into one message; without clientKey and
            // pfVersion, for example, it reads 'Missing required properties: clientKey pfVersion'.
            // viewerId and gatewayUrl are optional and are not checked.
            String missing = "";
            if (playerName == null) {
                missing += " playerName";
            }
            if (clientKey == null) {
                missing += " clientKey";
            }
            if (deviceId == null) {
                missing += " deviceId";
            }
            if (appVersion == null) {
                missing += " appVersion";
            }
            if (pfVersion == null) {
                missing += " pfVersion";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new ClientDataValue(playerName, clientKey, viewerId, gatewayUrl, deviceId, appVersion,
                    pfVersion);
        }

        /**
         * Package-private, so builders are created only from within this package.
         */
        ClientDataValueBuilder() {
        }

    }
}
