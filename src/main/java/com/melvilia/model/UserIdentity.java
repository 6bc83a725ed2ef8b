package com.melvilia.model;

public class UserIdentity extends DataModel {
    private String userId;

    private String puuid;

    /**
     * Instantiates a new UserIdentity.
     */
    public UserIdentity() {
        this(null);
    }

    /**
     * Instantiates a new UserIdentity.
     *
     * @param source the source data
     */
    public UserIdentity(UserIdentity source) {
        super("cuser");
        if (source != null) {
            setUserId(source.getUserId());
            setPuuid(source.getPuuid());
        } else {
            // These empty defaults skip the setters, so no "userId.id" or "puuid.id" entry exists
            // until one is set.
            userId = "";
            puuid = "";
        }
    }

    /**
     * Gets user id.
     *
     * @return the user id string value
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets puuid.
     *
     * @return the puuid string value
     */
    public String getPuuid() {
        return puuid;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id string value
     */
    public void setUserId(String userId) {
        this.userId = userId;
        // The dotted key is stored as one flat map key. It is not split into nested entries here.
        put("userId.id", userId, null);
    }

    /**
     * Sets puuid.
     *
     * @param puuid the puuid string value
     */
    public void setPuuid(String puuid) {
        this.puuid = puuid;
        put("puuid.id", puuid, null);
    }
}
