/*
 * Answers queries about downloaded DRM assets by reading the library's local catalog and wrapping
 * each asset it finds in a DrmAssetAdapter. initialize sends a CatalogInitTask to the shared
 * VgDrmManager with this object as the callback. onDrmReady or onDrmInitializeError then sets the
 * initialized flag and tells the single registered listener. Each query method checks that flag
 * first, and catalog failures come back as null, false or an empty list rather than as exceptions.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.sky.playerframework.player.coreplayer.api.download.AssetManagerInitializationListener;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAsset;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager;
import com.sky.playerframework.player.coreplayer.drm.impl.CatalogInitTask;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes the local DRM catalog of downloaded assets. All queries except release require a
 * successful initialize first, signalled through onDrmReady.
 */
class DrmDownloadedAssetManager implements DownloadedAssetManager, DrmRequestCallback {

    /**
     * Set to true only by onDrmReady and cleared by onDrmInitializeError and release; after
     * either, queries throw until another initialize succeeds.
     */
    private boolean initialized;
    private AssetManagerInitializationListener initializationListener;
    private final VgDrmManager catalogStore;

    DrmDownloadedAssetManager(Context context) {
        // This is called from the constructor, so an override of createCatalogStore runs before
        // any subclass field initialisers.
        catalogStore = createCatalogStore(context);
    }

    @Override
    public void setInitializationListener(AssetManagerInitializationListener listener) {
        // Only one listener may be registered. Replacing it needs removeInitializationListener
        // first, and registering the same listener twice also throws.
        if (initializationListener != null) {
            throw new IllegalStateException(
                    "DownloadedAssetManager.setInitializationListener(): AssetManagerInitializationListener is already set");
        }
        initializationListener = listener;
    }

    @Override
    public void removeInitializationListener() {
        initializationListener = null;
    }

    @Override
    public void initialize() {
        // A listener is required before starting, but a listener removed before the callback
        // arrives is simply not notified.
        if (initializationListener == null) {
            throw new IllegalStateException(
                    "DownloadedAssetManager.initialize(): AssetManagerInitializationListener has not been set.");
        }
        // The same string is passed to release, so both calls carry one identifier for this
        // manager.
        String requestId = toString();
        CatalogInitTask initializationRequest = new CatalogInitTask(requestId, null,
                this);
        catalogStore.requestDrm(initializationRequest);
    }

    @Override
    public void release() {
        catalogStore.release(toString());

        initialized = false;
    }

    @Override
    public boolean deleteAsset(Long recordId) {
        if (!initialized) {
            throw new IllegalStateException(
                    "DownloadedAssetManager.deleteAsset(): DownloadedAssetManager is not initialized.");
        }
        // The result is true only when the catalog exists, holds an asset with this record id, and
        // deleteAsset did not throw; otherwise it is false.
        boolean isSuccess = false;
        try {
            VGDrmLocalCatalog catalog = getLocalCatalog();
            if (catalog != null) {
                VGDrmAsset asset = catalog.getAssetByRecordId(recordId);
                if (asset != null) {
                    catalog.deleteAsset(asset);
                    isSuccess = true;
                }
            }
        } catch (VGDrmCatalogException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public DownloadedAsset getDownloadedAsset(Long recordId) {
        if (!initialized) {
            throw new IllegalStateException(
                    "DownloadedAssetManager.getDownloadedAsset(): DownloadedAssetManager is not initialized.");
        }
        // Null here covers a missing asset, a null catalog and a swallowed catalog exception
        // alike.
        VGDrmAsset vgDrmAsset = findAssetByRecordId(recordId);
        if (vgDrmAsset != null) {
            return new DrmAssetAdapter(vgDrmAsset);
        } else {
            return null;
        }
    }

    @Override
    public SideloadState getAssetState(Long recordId) {
        if (!initialized) {
            throw new IllegalStateException(
                    "DownloadedAssetManager.getAssetState(): DownloadedAssetManager is not initialized.");
        }
        SideloadState downloadState = null;
        VGDrmDownloadAsset vgDrmSideloadAsset = (VGDrmDownloadAsset) findAssetByRecordId(recordId);
        if (vgDrmSideloadAsset != null) {
            // A null library state maps to NOT_INITIATED, so this method returns null only when no
            // asset is found.
            downloadState = SideloadStateMapper.toSideloadState(vgDrmSideloadAsset.getDownloadState());
        }
        return downloadState;
    }


    @Override
    public List<DownloadedAsset> getDownloadedAssetList() {
        // Returned empty when the catalog is null or holds no assets.
        List<DownloadedAsset> downloadedAssetList = new ArrayList<>();
        if (!initialized) {
            throw new IllegalStateException(
                    "DownloadedAssetManager.getDownloadedAssetList(): DownloadedAssetManager is not initialized.");
        }
        VGDrmAssetList assetList = createAssetList();
        if (assetList != null && assetList.size() > 0) {
            // The list is read as a cursor: next() is called until it yields null, and each asset
            // is wrapped in a new adapter.
            for (VGDrmAsset asset = assetList.next(); asset != null; asset = assetList.next()) {
                downloadedAssetList.add(new DrmAssetAdapter(asset));
            }
        }
        return downloadedAssetList;
    }

    private VGDrmAssetList createAssetList() {
        VGDrmAssetList vgDrmAssetList = null;
        VGDrmLocalCatalog catalog = getLocalCatalog();
        if (catalog != null) {
            vgDrmAssetList = catalog.createList(0, catalog.getTotalOfAssets());
        }
        return vgDrmAssetList;
    }

    @Override
    public void onDrmReady(Object requestId) {
        // The flag is set before notifying, so the listener may call query methods from inside
        // onInitialized.
        initialized = true;
        if (initializationListener != null) {
            initializationListener.onInitialized();
        }

    }

    @Override
    public void onDrmInitializeError(Object requestId, VgDrmManager.DrmError error, int cause, int reason) {
        // The error kind and its cause and reason codes are not passed on; the listener only
        // learns that initialization failed.
        initialized = false;
        if (initializationListener != null) {
            initializationListener.onInitializationFailed();
        }
    }

    /**
     * Every catalog read and delete goes through this overridable method, which fetches the
     * catalog from the factory afresh on each call.
     */
    protected VGDrmLocalCatalog getLocalCatalog() {
        return VGDrmFactory.getInstance()
                .getVGDrmLocalCatalog();
    }

    protected VgDrmManager createCatalogStore(Context context) {

        return VgDrmManager.getInstance(context);
    }

    private VGDrmAsset findAssetByRecordId(Long recordId) {
        VGDrmAsset vgDrmAsset = null;
        try {
            VGDrmLocalCatalog catalog = getLocalCatalog();
            if (catalog != null) {
                vgDrmAsset = catalog.getAssetByRecordId(recordId);
            }
        } catch (VGDrmCatalogException ce) {
        }
        return vgDrmAsset;
    }

    /**
     * Both requirement answers ignore the request id: DRM readiness is needed and a DRM session is
     * not.
     */
    @Override
    public boolean requiresDrmReady(Object requestId) {
        return true;
    }

    @Override
    public boolean requiresDrmSession(Object requestId) {
        return false;
    }
}
