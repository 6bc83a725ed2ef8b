package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;

/**
 * Lazily created singleton over the native local catalog.
 */
public final class VGDrmLocalCatalogImpl extends VGDrmCatalogImpl implements
	VGDrmLocalCatalog {

	private static final String CLASS_NAME = "VGDrmLocalCatalogImpl";

    private static VGDrmLocalCatalogImpl instance = null;

    /**
     * Not synchronized: concurrent first calls can each create an instance. A zero native handle
     * returns null, and the next call tries again.
     */
    public static VGDrmLocalCatalogImpl getInstance() {
        if(instance == null){
            long nativeHandle = natGetLocalAssetCatalog();
            if (nativeHandle == 0) {
               return null;
            }
            instance = new VGDrmLocalCatalogImpl(nativeHandle);
        }
        return instance;
    }

    private VGDrmLocalCatalogImpl(long iNativeHandle) {
	super(iNativeHandle);
    }

    /**
     * Clears only the cached reference; the native catalog is freed when the old instance is
     * finalized.
     */
    public static void shutDown() {
        instance = null;
    }

    @Override
    public void finalize() {
        // Clears the cache if it still holds this instance, so the next getInstance builds a fresh
        // catalog, then frees the native handle.
        if (instance == this) {
            instance = null;
        }
        super.finalize();
    }

    //Native methods declaration 
    private static native long natGetLocalAssetCatalog();
}
