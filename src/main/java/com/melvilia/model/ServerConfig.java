package com.melvilia.model;

public class ServerConfig extends DataModel {
    private String rsid;

    private String trackingServer;

    private Boolean ssl;

    /**
     * Instantiates a new Server configuration.
     */
    public ServerConfig() {
        this(null);
    }

    /**
     * Instantiates a new Server configuration.
     *
     * @param source the source data
     */
    public ServerConfig(ServerConfig source) {
        // Values taken from a source pass through the setters and so are written as entries. The
        // defaults below are not.
        super("sc");
        if (source != null) {
            setRsid(source.getRsid());
            setTrackingServer(source.getTrackingServer());
            setSsl(source.getSsl());
        } else {
            rsid = "";
            trackingServer = "";
            // This is a Boolean field with a false default, but getSsl on a copied source can
            // still return null.
            ssl = false;
        }
    }

    /**
     * Gets rsid string.
     *
     * @return the rsid string value
     */
    public String getRsid() {
        return rsid;
    }

    /**
     * Gets tracking server.
     *
     * @return the tracking server string value
     */
    public String getTrackingServer() {
        return trackingServer;
    }

    /**
     * Gets ssl status.
     *
     * @return the ssl status
     */
    public Boolean getSsl() {
        return ssl;
    }

    /**
     * Sets rsid.
     *
     * @param rsid the rsid string value
     */
    public void setRsid(String rsid) {
        this.rsid = rsid;
        put("rsid", rsid, null);
    }

    /**
     * Sets tracking server.
     *
     * @param trackingServer the tracking server string value
     */
    public void setTrackingServer(String trackingServer) {
        this.trackingServer = trackingServer;
        put("tracking_server", trackingServer, null);
    }

    /**
     * Sets ssl status; stored as a short value.
     *
     * @param ssl the ssl status
     */
    public void setSsl(Boolean ssl) {
        this.ssl = ssl;
        // The SHORT hint marks this entry as a short value for whatever reads the entries. The
        // value itself stays a Boolean.
        put("ssl", ssl, ValueType.SHORT);
    }
}
