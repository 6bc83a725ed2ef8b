/*
 * Holds the segmentation block of user details as three lists of named items (account,
 * notifications, content) and flattens each into a plain list of names. Each list getter builds a
 * new ArrayList, so callers may change the result without touching the payload. A missing or empty
 * JSON list yields an empty list rather than null.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class SpsSegmentationPayload
{
    @SerializedName("account")
    private List<SpsNamedItemPayload> accounts;

    @SerializedName("notifications")
    private List<SpsNamedItemPayload> notifications;

    @SerializedName("content")
    private List<SpsNamedItemPayload> content;

    /**
     * Takes the first account's name only; returns null when the account list is absent or empty.
     */
    public String getAccountName()
    {
        return accounts != null && !accounts.isEmpty() ? accounts.get( 0 ).name : null;
    }

    public List<String> getAccounts()
    {
        List<String> accountList = new ArrayList<>();
        if (accounts != null && !accounts.isEmpty()) {
            for (SpsNamedItemPayload accountName : accounts) {
                accountList.add(accountName.name);
            }
        }
        return accountList;
    }

    public List<String> getNotifications()
    {
        List<String> notificationList = new ArrayList<>();
        if ( notifications != null && !notifications.isEmpty() )
        {
            for ( SpsNamedItemPayload notificationName : notifications )
            {
                notificationList.add( notificationName.name );
            }
        }
        return notificationList;
    }

    public List<String> getContent()
    {
        List<String> contentList = new ArrayList<>();
        if (content != null && !content.isEmpty()) {
            for (SpsNamedItemPayload contentName : content) {
                contentList.add(contentName.name);
            }
        }
        return contentList;
    }
}
