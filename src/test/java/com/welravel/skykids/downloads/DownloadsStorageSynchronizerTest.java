/*
 * Seeds DownloadsStorage with eight downloads, each in a chosen state. It then passes
 * DownloadsStorageSynchronizer a DRM list holding five of them and checks the state each one is
 * stored with afterwards. Each id names one case: a stored state paired with the DRM's state, or
 * with the asset missing from the DRM list. The states the DRM reports come partly from
 * StateMappingKtKt's mapping of SideloadState values.
 */
package com.welravel.skykids.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;
import com.welravel.skykids.downloads.common.DownloadsStorage;
import com.welravel.skykids.downloads.exception.DrmDownloadException;
import com.welravel.skykids.downloads.model.Download;
import com.welravel.skykids.downloads.model.DownloadInfo;
import com.welravel.skykids.downloads.model.DownloadState;
import com.welravel.skykids.downloads.sideload.StateMappingKtKt;
import com.welravel.skykids.prefs.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** How the stored downloads are reconciled with the DRM's list of assets when the asset manager starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadsStorageSynchronizerTest {

    private final DownloadsStorage storage = new DownloadsStorage(new SharedPrefsStore(RuntimeEnvironment.getApplication()));

    private static Download download(String id, DownloadState state) {
        // Only the id and the state vary. The asset id is "asset-" plus the id, and every other
        // field is fixed.
        return new Download(state, new DownloadInfo(id, "asset-" + id, "household-1", null, "Show", "Title", "Channel", 1, 1,
                1L, 1L, 1, "U", 1, 0L, 0L, "Show", 0L, "series", "uuid", Collections.emptyList(), Collections.emptyList()),
                null, null, null, null, null, 0);
    }

    private DownloadState stored(String id) {
        // Throws if the id is not stored, so each assertion below also shows that the download was
        // kept rather than removed.
        return storage.get(id).getState();
    }

    @Test
    public void storedStatesFollowTheDrmAssets() {
        for (Download download : Arrays.asList(download("done", DownloadState.DOWNLOADING), download("fails", DownloadState.DOWNLOADING),
                download("cancelled", DownloadState.READY_TO_CANCEL), download("finished-late", DownloadState.READY_TO_CANCEL),
                download("gone", DownloadState.COMPLETED), download("gone-running", DownloadState.PENDING),
                download("deleting", DownloadState.READY_TO_DELETE), download("waiting", DownloadState.NOT_INITIATED))) {
            storage.add(download);
        }
        DownloadsStorageSynchronizer synchronizer = new DownloadsStorageSynchronizer(storage);
        // Only done, fails, cancelled, finished-late and deleting appear on the DRM side.
        // toBlocking().value() waits until synchronize finishes before the checks.
        synchronizer.synchronize(Arrays.asList(
                download("done", StateMappingKtKt.toDownloadState(SideloadState.COMPLETED)),
                download("fails", StateMappingKtKt.toDownloadState(SideloadState.BOOKING_FAILED)),
                download("cancelled", DownloadState.DOWNLOADING),
                download("finished-late", DownloadState.COMPLETED),
                download("deleting", DownloadState.COMPLETED))).toBlocking().value();

        // A download still in progress when stored, but completed in the DRM, is stored as
        // COMPLETED.
        assertEquals(DownloadState.COMPLETED, stored("done"));
        // A failed booking in the DRM gives FAILED_DOWNLOADING, with a DrmDownloadException kept
        // as the error.
        assertEquals(DownloadState.FAILED_DOWNLOADING, stored("fails"));
        assertTrue(storage.get("fails").getError() instanceof DrmDownloadException);
        // A pending cancel stays pending while the DRM is still downloading, but becomes
        // READY_TO_DELETE once the DRM has completed it.
        assertEquals(DownloadState.READY_TO_CANCEL, stored("cancelled"));
        assertEquals(DownloadState.READY_TO_DELETE, stored("finished-late"));
        // Missing from the DRM, a completed download becomes DRM_DELETED and a pending one becomes
        // DRM_CANCELLED. READY_TO_DELETE and NOT_INITIATED are kept whether or not the DRM lists
        // the asset.
        assertEquals(DownloadState.DRM_DELETED, stored("gone"));
        assertEquals(DownloadState.DRM_CANCELLED, stored("gone-running"));
        assertEquals(DownloadState.READY_TO_DELETE, stored("deleting"));
        assertEquals(DownloadState.NOT_INITIATED, stored("waiting"));
        // onSynchronized must have emitted one Unit for the synchronize above. take(1) ends the
        // check after that signal instead of waiting for the stream to complete.
        assertEquals(Collections.singletonList(kotlin.Unit.INSTANCE), synchronizer.onSynchronized().take(1).toList().toBlocking().first());
    }
}
