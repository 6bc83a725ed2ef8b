package com.sky.sps.utils;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class TelephonyManagerUtils {

    private TelephonyManager telephonyManager;

    public TelephonyManagerUtils(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @SuppressLint("DefaultLocale")
    public String getNetworkCountryIso() {
        final boolean isSimStateReady =
                telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (isSimStateReady) {
            String countryIso = telephonyManager.getNetworkCountryIso();
            if (countryIso != null && countryIso.isEmpty() == false) {
                // Uses the root locale, so the case mapping does not depend on the device setting. An
                // empty value is returned unchanged.
                countryIso = countryIso.toUpperCase(Locale.ROOT);
            }
            return countryIso;
        }
        return null;
    }
}
