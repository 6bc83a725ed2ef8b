/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the device’s download queue; here it hands its calls to the in-memory one of the API stand-in and lists the catalogue.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.*;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;

public final class VGDrmHomeNetworkDownloaderImpl implements VGDrmHomeNetworkDownloader {
    private static VGDrmHomeNetworkDownloaderImpl instance;

    public static synchronized VGDrmHomeNetworkDownloaderImpl getInstance() {
        if (instance == null) {
            instance = new VGDrmHomeNetworkDownloaderImpl();
        }
        return instance;
    }

    public static synchronized void shutDown() {
        instance = null;
    }

    private VGDrmHomeNetworkDownloader delegate() {
        return VGDrmFactory.getInstance().getVGDrmHomeNetworkDownloader();
    }

    @Override
    public VGDrmDownloadAsset addDownloadAssetRequest(VGDrmDownloadRequest request) throws VGDrmDownloadException {
        return delegate().addDownloadAssetRequest(request);
    }

    public int getTotalOfDownloadRequests() {
        try {
            return VGDrmFactory.getInstance().getVGDrmLocalCatalog().getTotalOfAssets();
        } catch (VGDrmCatalogException e) {
            return 0;
        }
    }

    public VGDrmAssetList createAssetList(int start, int size) {
        try {
            return VGDrmFactory.getInstance().getVGDrmLocalCatalog().createList(start, size);
        } catch (VGDrmCatalogException e) {
            return null;
        }
    }
}
