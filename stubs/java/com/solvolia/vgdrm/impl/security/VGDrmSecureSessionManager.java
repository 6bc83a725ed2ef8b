/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the secure sessions of the service.
 */
package com.solvolia.vgdrm.impl.security;

public final class VGDrmSecureSessionManager {
    private static VGDrmSecureSessionManager instance;

    public static synchronized VGDrmSecureSessionManager getInstance(boolean create) {
        if (instance == null && create) {
            instance = new VGDrmSecureSessionManager();
        }
        return instance;
    }

    public synchronized void shutDown() {
        instance = null;
    }
}
