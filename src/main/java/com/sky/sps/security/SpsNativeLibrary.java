/*
 * Loads the native hmac library once, when the class is first initialised. A link failure is
 * rethrown on Dalvik or ART runtimes, but on any other VM it is only logged, so the class still
 * loads without the library.
 */
package com.sky.sps.security;

import android.util.Log;

import java.util.Locale;

public class SpsNativeLibrary {

    static {
        loadLibrary();
    }

    private static void loadLibrary() {
        try {
            System.loadLibrary("hmac");
        } catch (UnsatisfiedLinkError ule) {
            handleLinkError(ule);
        }
    }

    private static void handleLinkError(UnsatisfiedLinkError ule) {
        final String vm = System.getProperty("java.vm.name");

        if ("Dalvik".equalsIgnoreCase(vm) || vm.toUpperCase(Locale.getDefault()).startsWith("ART")) {
            throw ule;
        } else {
            Log.e("HMAC", "The current runtime is unknown to the library:" + vm, ule);
        }
    }
}
