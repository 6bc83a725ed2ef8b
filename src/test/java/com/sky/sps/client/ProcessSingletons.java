/*
 * Clears the static instance fields of the clock and vault singletons by reflection, so each test
 * starts without objects an earlier test created.
 */
package com.sky.sps.client;

import com.sky.time.TimeApi;
import com.sky.vault.Vault;

/** Test helper: the clock and the vault are process singletons; each test starts from fresh ones. */
public final class ProcessSingletons {

    private ProcessSingletons() {
    }

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{TimeApi.class, Vault.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null target requires the field to be static; a field with another name makes
            // getDeclaredField throw NoSuchFieldException.
            instance.set(null, null);
        }
    }
}
