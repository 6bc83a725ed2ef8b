/*
 * Supplies format arguments for certain SPS errors. Four error constants map to a lazily evaluated
 * single-item list holding an endpoint from the bootstrap config, and every other error gets an
 * empty list. ErrorResolver builds one mapper and passes it to SpsError2.resolveError.
 */
package com.welravel.skykids.common.error;

import com.welravel.skykids.common.config.ConfigRepository;

import rx.functions.Func0;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SpsEndpointMapper {
    private final Map<SpsError2, Func0<List<Object>>> endpointsByType = new HashMap<>();
    private final ConfigRepository accountService;

    SpsEndpointMapper(ConfigRepository accountService) {
        this.accountService = accountService;
        // Only suppliers are stored; the config is read each time endpointsFor runs, so later
        // config changes show through.
        endpointsByType.put(SpsError2.SPS_ACCOUNT_SUSPENDED, accountManagementEndpoints());
        endpointsByType.put(SpsError2.SPS_REGISTERED_DEVICE_LIMIT, deviceManagementEndpoints());
        endpointsByType.put(SpsError2.SPS_REGISTERED_DEVICE_CHANGE_LIMIT, deviceManagementEndpoints());
        endpointsByType.put(SpsError2.SPS_NOT_ENTITLED, subscriptionManagementEndpoints());
    }

    List<Object> endpointsFor(SpsError2 error) {
        // Unmapped errors, including null, give an immutable empty list.
        return endpointsByType.containsKey(error) ? endpointsByType.get(error).call() : Collections.emptyList();
    }

    private Func0<List<Object>> accountManagementEndpoints() {
        return () -> Collections.singletonList(accountService.getBootstrapConfig().getAccountManagementEndpoint());
    }

    private Func0<List<Object>> deviceManagementEndpoints() {
        return () -> Collections.singletonList(accountService.getBootstrapConfig().getDeviceManagementEndpoint());
    }

    private Func0<List<Object>> subscriptionManagementEndpoints() {
        return () -> Collections.singletonList(accountService.getBootstrapConfig().getSubscriptionManagementEndpoint());
    }
}
