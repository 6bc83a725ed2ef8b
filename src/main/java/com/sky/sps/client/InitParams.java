/*
 * Holds the values a client is initialised with: Android context, tablet flag, proposition,
 * application and territory names, a universal time value, and the provider, HMAC and vault
 * objects. It is created inside the package by InitParamsBuilder, which rejects missing required
 * values first. Getters return each field unchanged. The tablet flag and time are boxed here, but
 * the builder passes primitives, so on that path they are never null.
 */
package com.sky.sps.client;

import android.content.Context;

import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.vault.VaultApi;

public class InitParams {

    private final Context context;
    private final Boolean tablet;
    private final SpsProposition spsProposition;
    private final String application;
    private final String territory;
    private final Long universalTimeMillis;
    private final SpsProvider spsProvider;
    private final HmacProvider hmacProvider;
    private final VaultApi vaultApi;

    /**
     * Package-private, so outside the package InitParamsBuilder.build is the way to obtain an
     * instance.
     */
    InitParams(Context context, Boolean tablet, SpsProposition spsProposition, String application, String territory,
               Long universalTimeMillis, SpsProvider spsProvider, HmacProvider hmacProvider, VaultApi vaultApi) {
        this.context = context;
        this.tablet = tablet;
        this.spsProposition = spsProposition;
        this.application = application;
        this.territory = territory;
        this.universalTimeMillis = universalTimeMillis;
        this.spsProvider = spsProvider;
        this.hmacProvider = hmacProvider;
        this.vaultApi = vaultApi;
    }

    public Context getContext() {
        return context;
    }

    public Boolean isTablet() {
        return tablet;
    }

    public SpsProposition getSpsProposition() {
        return spsProposition;
    }

    public String getApplication() {
        return application;
    }

    public String getTerritory() {
        return territory;
    }

    public Long getUniversalTimeMillis() {
        return universalTimeMillis;
    }

    public SpsProvider getSpsProvider() {
        return spsProvider;
    }

    public HmacProvider getHmacProvider() {
        return hmacProvider;
    }

    public VaultApi getVaultApi() {
        return vaultApi;
    }
}
