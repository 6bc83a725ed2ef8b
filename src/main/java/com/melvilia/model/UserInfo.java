package com.melvilia.model;

/**
 * Representation of a UserInfo data.
 */
public class UserInfo extends DataModel {
    private String id;

    private String accountId;

    private String marketingId;

    /**
     * Instantiates a new User info.
     */
    public UserInfo() {
        this(null);
    }

    /**
     * Instantiates a new User info.
     *
     * @param source the source data
     */
    public UserInfo(UserInfo source) {
        // A copy writes "id", "aid" and "mid" through the setters.
        super("user");
        if (source != null) {
            setId(source.getId());
            setAccountId(source.getAccountId());
            setMarketingId(source.getMarketingId());
        } else {
            // The defaults are assigned directly, so a fresh instance has an empty entries map.
            id = "";
            accountId = "";
            marketingId = "";
        }
    }

    /**
     * Gets id.
     *
     * @return the id string value
     */
    public String getId() {
        return id;
    }

    /**
     * Gets account id.
     *
     * @return the account id string value
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Gets marketing id.
     *
     * @return the marketing id string value
     */
    public String getMarketingId() {
        return marketingId;
    }

    /**
     * Sets id.
     *
     * @param id the id string value
     */
    public void setId(String id) {
        this.id = id;
        put("id", id, null);
    }

    /**
     * Sets account id.
     *
     * @param accountId the account id string value
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
        // The account id is stored under the short key "aid".
        put("aid", accountId, null);
    }

    /**
     * Sets marketing id.
     *
     * @param marketingId the marketing id string value
     */
    public void setMarketingId(String marketingId) {
        this.marketingId = marketingId;
        // The marketing id is stored under the short key "mid".
        put("mid", marketingId, null);
    }
}
