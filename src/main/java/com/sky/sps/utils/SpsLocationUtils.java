/*
 * Picks the country code. The one given at construction wins whenever it is not null, even if it
 * is empty; otherwise the network country from telephony is used, with null mapped to an empty
 * string.
 */
package com.sky.sps.utils;

public final class SpsLocationUtils {

    private final TelephonyManagerUtils telephonyManagerUtils;
    private final String countryCode;

    public SpsLocationUtils(final TelephonyManagerUtils telephonyManagerUtils, final String countryCode) {
        this.telephonyManagerUtils = telephonyManagerUtils;
        this.countryCode = countryCode;
    }

    public String getDeviceCountryCode() {
        if (countryCode != null) {
            return countryCode;
        }
        final String networkCountryIso = telephonyManagerUtils.getNetworkCountryIso();
        return networkCountryIso == null ? "" : networkCountryIso;
    }
}
