/*
 * Takes every init value in one constructor and produces an InitParams in build, after validate
 * confirms the required ones. It has no with-methods, unlike ClientParamsBuilder, so all values
 * must be known when the builder is created. Its build step adds only the checks before
 * construction.
 */
package com.sky.sps.client;

import android.content.Context;

import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.utils.TextUtils;
import com.sky.sps.vault.VaultApi;

public class InitParamsBuilder {

    private Context context;
    private boolean tablet;
    private SpsProposition spsProposition;
    private String application;
    private String territory;
    private SpsProvider spsProvider;
    private long universalTimeMillis;
    private HmacProvider hmacProvider;
    private VaultApi vaultApi;

    public InitParamsBuilder(Context context, boolean tablet, SpsProposition spsProposition, String application, String territory, long universalTimeMillis,
                             SpsProvider spsProvider, HmacProvider hmacProvider, VaultApi vaultApi) {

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

    /**
     * Validation runs first, so an invalid set of values never yields an InitParams. The primitive
     * tablet and time values are boxed when passed on.
     */
    public InitParams build() {

        validate();
        return new InitParams(context, tablet, spsProposition, application, territory, universalTimeMillis, spsProvider, hmacProvider, vaultApi);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each call reports one problem.
     * Context, proposition and the three provider objects must be non-null, and application and
     * territory must be non-empty. Tablet and universalTimeMillis are not checked, so false and 0
     * pass.
     */
    private void validate() {

        if (context == null) {
            throw new IllegalStateException("context is not set");
        }
        if (spsProposition == null) {
            throw new IllegalStateException("SpsProposition is not set");
        }
        if (TextUtils.isEmpty(application)) {
            throw new IllegalStateException("Application is not set");
        }
        if (TextUtils.isEmpty(territory)) {
            throw new IllegalStateException("Territory is not set");
        }
        if (spsProvider == null) {
            throw new IllegalStateException("SpsProvider is not set");
        }
        if (hmacProvider == null) {
            throw new IllegalStateException("HmacProvider is not set");
        }
        if (vaultApi == null) {
            throw new IllegalStateException("VaultApi is not set");
        }

    }
}
