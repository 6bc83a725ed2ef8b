/*
 * Provides request signatures by passing the URI and the debug flag to the native HmacLibrary,
 * which the superclass loads, then Base64-encoding the bytes on one line. The same flag set by
 * setIsDebug also switches the reported client id to STAGE.
 */
package com.sky.sps.security;

import android.util.Base64;

import com.sky.sps.client.SpsClient;
import com.sky.sps.hmac.HmacProvider;

public class HMAC extends SpsNativeLibrary implements HmacProvider {

    private boolean mIsDebug;

    @Override
    public SpsClient getClient() {
        return BuildConfig.SPS_CLIENT;
    }

    @Override
    public SpsClient getAppClientId() {
        return mIsDebug ? SpsClient.STAGE : getClient();
    }

    @Override
    public String getSignature(String uri) {
        byte[] hmacSignature = calculate(uri, mIsDebug);

        return Base64.encodeToString(hmacSignature, Base64.NO_WRAP);
    }

    @Override
    public void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    private static byte[] calculate(String uri, boolean isDebug) {
        return HmacLibrary.calculate(uri, isDebug);
    }
}
