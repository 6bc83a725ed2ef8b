package com.sky.sps.utils;

import android.content.res.Resources;

import com.welravel.constants.AppResources;
import com.sky.sps.account.AccountManagerKeys;
import com.sky.sps.api.play.payload.SpsDevicePlatform;
import com.sky.sps.api.play.payload.SpsDeviceType;
import com.sky.sps.vault.VaultApi;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class SpsPinUtils {

    /**
     * The index indexOf gives for a PIN level that is not in sps_pin_values.
     */
    public static final int UNKNOWN = -1;

    /**
     * Pin is not required
     **/
    public static final int OFF = 0;

    private final VaultApi vaultApi;
    private final SpsDeviceType deviceType;
    private final SpsDevicePlatform devicePlatform;
    private final SpsLogDelegate logDelegate;
    private final Base64Utils base64Utils;
    private Resources resources;

    public SpsPinUtils(final VaultApi vaultApi, final SpsDeviceType deviceType,
                       final SpsDevicePlatform devicePlatform, final SpsLogDelegate logDelegate,
                       final Base64Utils base64Utils, final Resources resources) {
        this.vaultApi = vaultApi;
        this.deviceType = deviceType;
        this.devicePlatform = devicePlatform;
        this.logDelegate = logDelegate;
        this.base64Utils = base64Utils;
        this.resources = resources;
    }

    /**
     * Check if the PIN entered by the user is equivalent to the hash stored in the vault.
     *
     * @param providedPin pin to be verified
     * @return true if verified
     */
    public boolean verify(final String providedPin) {
        final String pin = vaultApi.readValue(AccountManagerKeys.OFFLINE_PIN);
        if (providedPin == null || pin == null) {
            return false;
        }
        final String hashedPin = hashPin(providedPin);
        return hashedPin != null ? pin.equals(hashedPin) : false;
    }

    @Nullable
    private String hashPin(final String pin) {
        String hashedPin = null;

        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            final String data = deviceType.toString() + devicePlatform.toString() + pin;
            messageDigest.update(data.getBytes("UTF-8"));
            hashedPin = base64Utils.encodeToString(messageDigest.digest()).trim();
        } catch (final UnsupportedEncodingException | NoSuchAlgorithmException e) {
            logDelegate.e(SpsPinUtils.class.getSimpleName(), e.getLocalizedMessage(), e);
        }

        return hashedPin;
    }

    /**
     * Whether the pin has been set up
     *
     * @return true if the pin has been set up
     */
    public boolean isPinSetUp() {
        final String setUpDate = vaultApi.readValue(AccountManagerKeys.OFFLINE_PIN_SET_UP);
        return setUpDate != null && setUpDate.isEmpty() == false;
    }

    /**
     * Checks whether the selected upgrade requires PIN
     *
     * @param actualPinLevel Chosen asset pin level
     * @return true if pin is required for this upgrade
     */
    public boolean isPinRequired(final String actualPinLevel) {
        // always require for these upgrades
        final List<String> pinMandatoryValues =
                Arrays.asList(resources.getStringArray(AppResources.Ids.sps_pin_mandatory));
        if (pinMandatoryValues.contains(actualPinLevel)) {
            return true;
        }

        // sps_pin_values is ordered by strictness. A PIN is needed when the asset's index is at or
        // above the stored level's. With [L0, L1, L2, L3] and stored L2, L3 needs one and L1 does
        // not; stored L0 never needs one.
        final List<String> pinPossibleValues = Arrays.asList(
                resources.getStringArray(AppResources.Ids.sps_pin_values));
        final String requiredPin = vaultApi.readValue(AccountManagerKeys.OFFLINE_PIN_LEVEL);
        if (requiredPin == null) {
            // We return false if the PIN level is unknown
            return false;
        }
        final int requiredIndex = pinPossibleValues.indexOf(requiredPin);
        if (requiredIndex == UNKNOWN) {
            // We return false if the requiredPin is unknown
            return false;
        }
        if (requiredIndex == OFF) {
            // We return false if the PIN is off
            return false;
        } else {
            final int actualIndex = pinPossibleValues.indexOf(actualPinLevel);
            if (actualIndex == UNKNOWN) {
                // We return false if the actualPin is unknown
                return false;
            }
            if (actualIndex >= requiredIndex) {
                return true;
            }
        }
        return false;
    }
}
