/*
 * Implements a migration gate whose refresh deletes everything under the app's data directory
 * except a fixed list of preserved paths, then asks the downloads repository to remove every video
 * that DRM storage lists. The directory walk runs synchronously inside refresh, before anything
 * subscribes; only the download removal is returned as an Observable.
 */
package com.welravel.skykids.common.cache2;

import kotlin.collections.CollectionsKt;

import android.content.Context;

import com.welravel.service.migration.Version;
import com.welravel.service.migration.VersionGate;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.downloads.common.DownloadsRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Version gate that wipes the app's data directory and then deletes the downloaded videos the
 * DRM service still holds.
 */
public class CacheCleaner implements VersionGate {

    /**
     * Each suffix is appended to the data directory path and compared exactly with every visited
     * file's path; a matching directory is skipped together with all its contents.
     */
    private static final String[] PRESERVED_SUFFIXES = {
            "/lib",
            "/code_cache",
            "/cache/proc_auxv",
            "/cache/HttpResponseCache/journal",
            "/cache/config/DEFAULT_KEY",
            "/cache/volley",
            "/shared_prefs/initPrefs.xml",
            "/shared_prefs/VGdrmPrefs.xml",
            "/files/user.props",
            "/files/app.props",
            "/files/libvgc.bin",
            "/files/config.props",
            "/files/vgdrm.cfg",
            "/files/catalogs/fileCatalog.db",
            "/files/NDSMobile",
            "/files/llds",
            "/databases/KochavaFeatureTracker",
            "/databases/KochavaFeatureTracker-journal"};

    private final DrmService storage;
    private final DownloadsRepository downloads;
    private final Version service;
    private final Version secondaryService;
    private final File rootDir;
    private final List<String> preservedPaths;

    public CacheCleaner(Version service, Version secondaryService, final Context context, final DownloadsRepository downloads, final DrmService storage) {
        this.service = service;
        this.secondaryService = secondaryService;
        this.preservedPaths = new ArrayList<>();
        // The parent of the cache directory is the app's data directory, which is the root of the
        // wipe.
        this.rootDir = new File(context.getCacheDir().getParent());
        for (String suffix : PRESERVED_SUFFIXES) {
            this.preservedPaths.add(rootDir + suffix);
        }
        this.downloads = downloads;
        this.storage = storage;
    }

    @Override
    public Version getMinimumVersion() {
        return service;
    }

    @Override
    public Version getCurrentVersion() {
        return secondaryService;
    }

    @Override
    public rx.Observable<Void> refresh() {
        if (rootDir.exists()) {
            for (String child : rootDir.list()) {
                deleteUnlessPreserved(new File(rootDir, child));
            }
        }
        // Runs after the wipe; deletes, in DRM and SPS, every download that DRM storage reports as
        // downloaded.
        return downloads.deleteDownloads(CollectionsKt.map(storage.getDownloads(), video -> video));
    }

    private boolean deleteUnlessPreserved(File file) {
        if (preservedPaths.contains(file.toString())) {
            return false;
        } else {
            if (file.isDirectory()) {
                // A directory is removed only if every child was removed; with /cache/volley
                // preserved, the walk deletes the other entries of /cache, keeps volley and leaves
                // /cache itself in place.
                return deleteChildren(file) && file.delete();
            } else {
                return file.delete();
            }
        }

    }

    private boolean deleteChildren(final File file) {
        boolean success = true;
        for (String child : file.list()) {
            // success comes after the call so every remaining child is still visited after a
            // failed delete.
            success = deleteUnlessPreserved(new File(file, child)) && success;
        }
        return success;
    }

    @Override
    public boolean isUpdateRequired() {
        // Reports an update as required on every call.
        return true;
    }
}
