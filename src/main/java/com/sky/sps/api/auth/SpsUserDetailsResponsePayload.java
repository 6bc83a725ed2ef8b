/*
 * Gson target for the user details response, whose getters give simple reads of the raw fields.
 * Segment lookups go through SpsSegmentationPayload and fall back to an empty list or null when
 * the segmentation block is missing. Third-party ids are exposed as a map of SpsUserIdItem, and
 * the parental control URL is pulled from the _links map.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class SpsUserDetailsResponsePayload
{
    @SerializedName("userId")
    private String userId;

    @SerializedName("householdId")
    private String householdId;

    @SerializedName("segmentation")
    private SpsSegmentationPayload segmentation;

    @SerializedName("thirdParties")
    private Map<String, SpsUserIdItem> thirdParties;

    /**
     * Keyed by link name; only the parentalcontrol entry is read, by getLinkToParentalControl.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    @SerializedName("_links")
    private Map<String, SpsLinkPayload> links;

    @SerializedName("providerTerritory")
    private String providerTerritory;

    @SerializedName("dthCountryCode")
    private String dthCountryCode;

    @SerializedName("currentLocationTerritory")
    private String currentLocationTerritory;

    @Nullable
    public String getUserId()
    {
        return userId;
    }

    @Nullable
    public String getHouseholdId()
    {
        return householdId;
    }

    @Nullable
    public String getAccountName()
    {
        return segmentation != null
               ? segmentation.getAccountName()
               : null;
    }

    /**
     * Copies the already fresh list from the segmentation into another new list, so the result is
     * never null.
     */
    public List<String> getAccounts()
    {
        List<String> accounts = new ArrayList<>();
        List<String> rawAccounts = segmentation != null
                ? segmentation.getAccounts()
                : null;
        if ( rawAccounts != null && !rawAccounts.isEmpty() )
        {
            for ( String accountName : rawAccounts )
            {
                accounts.add( accountName );
            }
        }
        return accounts;
    }

    public List<String> getContent()
    {
        List<String> segmentationContent = new ArrayList<>();
        List<String> rawContent = segmentation != null
                ? segmentation.getContent()
                : null;
        if ( rawContent != null && !rawContent.isEmpty() )
        {
            segmentationContent.addAll( rawContent );
        }
        return segmentationContent;
    }

    /**
     * Unlike getAccounts and getContent, returns the segmentation's list without a second copy; it
     * is still a new list on each call.
     */
    public List<String> getSegmentsForNotifications()
    {
        return segmentation != null
                ? segmentation.getNotifications()
                : new ArrayList<String>();
    }

    @Nullable
    public SpsSegmentationPayload getSegmentation()
    {
        return segmentation;
    }

    /**
     * Returns the stored map itself, not a copy, and null when the response had no thirdParties
     * member.
     */
    @Nullable
    public Map<String, SpsUserIdItem> getThirdPartyIds()
    {
        return thirdParties;
    }

    /**
     * Null when there is no _links map, no parentalcontrol entry, or an entry whose href is null.
     */
    @Nullable
    public String getLinkToParentalControl()
    {
        return links != null && links.get( "parentalcontrol" ) != null
               ? links.get( "parentalcontrol" ).href
               : null;
    }

    @Nullable
    public String getProviderTerritory()
    {
        return providerTerritory;
    }

    @Nullable
    public String getDthCountryCode()
    {
        return dthCountryCode;
    }

    @Nullable
    public String getCurrentLocationTerritory()
    {
        return currentLocationTerritory;
    }
}
