/*
 * Immutable holder for one account's household ID, country code and two entitlement flags, all
 * fixed at construction.
 */
package com.welravel.skykids.common.account;

public class AccountDetails {
    private final String householdId;
    private final String countryCode;
    private final boolean kidsEntitlement;
    private final boolean downloadsEntitlement;

    public AccountDetails(String householdId, String countryCode, boolean kidsEntitlement, boolean downloadsEntitlement) {
        this.householdId = householdId;
        this.countryCode = countryCode;
        this.kidsEntitlement = kidsEntitlement;
        this.downloadsEntitlement = downloadsEntitlement;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getHouseholdId() {
        return householdId;
    }

    /**
     * Reports the flag passed as kidsEntitlement, which AccountRepository fills from the streaming
     * entitlement check.
     */
    public boolean hasStreamingEntitlement() {
        return kidsEntitlement;
    }

    public boolean hasDownloadsEntitlement() {
        return downloadsEntitlement;
    }
}
