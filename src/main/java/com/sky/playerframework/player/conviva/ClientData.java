/*
 * Describes the client for a Conviva session as read-only values. Callers get a builder from
 * newBuilder, chain its setters and call build; the result comes from ClientDataValue's builder.
 * Because newBuilder presets the framework version, callers supply only the player name, client
 * key, gateway URL, device id and app version.
 */
package com.sky.playerframework.player.conviva;

/**
 * What the Conviva session needs to know about the client: player, customer key, viewer, gateway,
 * device and versions. Built with {@link #newBuilder()}.
 */
public abstract class ClientData {

    /** Version of this player framework, sent with every session. */
    static final String PF_VERSION = "1.0";

    /**
     * The framework version is filled in; the viewer id is not set through the builder.
     */
    public static ClientDataBuilder newBuilder() {
        // Each call returns a fresh builder, so values set on one builder never carry over into
        // another.
        return new ClientDataValue.ClientDataValueBuilder().setPfVersion(PF_VERSION);
    }

    public abstract String getPlayerName();

    public abstract String getClientKey();

    public abstract String getViewerId();

    public abstract String getGatewayUrl();

    public abstract String getDeviceId();

    public abstract String getAppVersion();

    public abstract String getPfVersion();

    public abstract static class ClientDataBuilder {

        public abstract ClientDataBuilder setPlayerName(String value);

        public abstract ClientDataBuilder setClientKey(String value);

        public abstract ClientDataBuilder setGatewayUrl(String value);

        public abstract ClientDataBuilder setDeviceId(String value);

        public abstract ClientDataBuilder setAppVersion(String value);

        public abstract ClientData build();
    }
}
