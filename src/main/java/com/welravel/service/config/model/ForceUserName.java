/*
 * Holds the two element ids for the login form. Both fields are final and package-visible, and
 * nothing here checks them.
 */
package com.welravel.service.config.model;

/**
 * The ids of the login web form's elements: the user-name field and the forgotten-details row.
 */
public class ForceUserName {
    final String usernameId;
    final String forgottenRowId;

    public ForceUserName(final String usernameId, final String forgottenRowId) {
        this.usernameId = usernameId;
        this.forgottenRowId = forgottenRowId;
    }

    public String getUsernameId() {
        return usernameId;
    }

    public String getForgottenRowId() {
        return forgottenRowId;
    }
}
