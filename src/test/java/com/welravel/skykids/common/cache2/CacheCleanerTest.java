/*
 * Runs a CacheCleaner gate through MigrationService and checks which files under the app's data
 * directory survive. The test creates files, stores an older migration version, runs the migration
 * to completion, and checks that ordinary files and databases are gone while the preserved ones
 * remain. It then recreates a file, stores the threshold version itself, and runs the migration
 * again. The file survives, so a stored version equal to the threshold does not trigger the wipe.
 */
package com.welravel.skykids.common.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.welravel.service.migration.MigrationService;
import com.welravel.service.migration.Version;
import com.welravel.service.migration.VersionGate;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.prefs.KeyValueStore;
import com.welravel.skykids.prefs.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/** The data wipe below the config's version, built as AppModule.createVersionGates builds the cache cleaner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheCleanerTest {

    /**
     * The Robolectric application context, shared by the key-value store and the data root below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final KeyValueStore prefs = new SharedPrefsStore(context);
    /**
     * The parent of the cache directory is the app's data directory, so the files/, databases/ and
     * cache/ paths used below are the directories the wipe reaches.
     */
    private final File root = new File(context.getCacheDir().getParent());

    @Test
    public void appDataIsWipedBelowTheConfigVersionExceptThePreserveList() throws Exception {
        // The threshold comes from the fetched config. Pinning it at 4.0.0 keeps the stored
        // versions used below meaningful: 3.9 is under it and the second run sits exactly on it.
        String threshold = new StubSession().config().getDeleteAllAppDataUnderVersion();
        assertEquals("4.0.0", threshold);
        // A DRM service holding no downloads: the wipe's delete of the DRM's downloads has nothing to do.
        DrmService drm = (DrmService) Proxy.newProxyInstance(DrmService.class.getClassLoader(), new Class<?>[]{DrmService.class},
                (proxy, method, args) -> method.getReturnType() == List.class ? Collections.emptyList() : Observable.empty());
        // Only the key-value store and the DRM proxy are supplied here; every other collaborator
        // is null.
        DownloadsRepository downloads = new DownloadsRepository(null, drm, null, prefs, null, null, null, null, null, null);
        // A single gate spanning 0.0.0 up to the config's threshold, with the same context,
        // downloads repository and DRM service the wipe needs.
        List<VersionGate> gates = Collections.singletonList(
                new CacheCleaner(new Version("0.0.0"), new Version(threshold), context, downloads, drm));

        // Two files the wipe should remove and two it should keep (files/app.props and the volley
        // cache entry). Each must be newly created for file() to pass.
        File other = file("files/other.txt");
        File db = file("databases/catalog.db");
        File props = file("files/app.props");
        File volley = file("cache/volley/entry");
        // The stored migration version is read from the "migration" group under "version"; 3.9 is
        // below 4.0.0, so the gate applies.
        prefs.putString("migration", "version", "3.9");
        // toBlocking().last() waits until the migration observable completes, so the file checks
        // below see the finished wipe.
        new MigrationService(prefs, gates, new Version("6.5")).migrate().toBlocking().last();
        assertFalse(other.exists());
        assertFalse(db.exists());
        assertTrue(props.exists());
        assertTrue(volley.exists());

        // The first run deleted this file, so it can be created afresh; file() would fail if it
        // still existed.
        other = file("files/other.txt");
        prefs.putString("migration", "version", threshold);
        new MigrationService(prefs, gates, new Version("6.5")).migrate().toBlocking().last();
        assertTrue(other.exists());
    }

    /**
     * Resolves the path against the data root and creates missing parent directories.
     * createNewFile returns false for an existing file, so the assertion proves every call makes a
     * new file.
     */
    private File file(String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }
}
