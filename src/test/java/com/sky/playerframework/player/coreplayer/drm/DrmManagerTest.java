/*
 * Runs the DRM stack in one process against the stub backend. One DrmManager is built once, kept
 * static and activated through callbacks. It then serves a playback session, a protected download
 * with its catalogue, and a download made straight through the SDK. Tests run in name order
 * because a_ performs the first activation and the later tests reuse the same manager and device
 * state. The session checker reads the server URL from a static field when it runs, so changing
 * that field between activations points the next one elsewhere.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.api.drm.ActivationListener;
import com.sky.playerframework.player.coreplayer.api.drm.DrmCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;
import com.sky.playerframework.player.coreplayer.api.drm.DrmDeviceType;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmManager;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSession;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionListener;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

import com.sky.playerframework.player.coreplayer.api.download.AssetManagerInitializationListener;
import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode;
import com.sky.playerframework.player.coreplayer.api.download.DownloadEventListener;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAsset;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager;
import com.sky.playerframework.player.coreplayer.api.download.Downloader;
import com.sky.playerframework.player.coreplayer.api.download.SideloadAssetInfo;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadMetadata;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DrmSideloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import java.time.Duration;
import stubserver.Backends;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** DRM through the framework: device activation, a playback session for a stream, errors mapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DrmManagerTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one and the
     * assertions look at its last entries.
     */
    private final List<String> events = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The DRM and its session checker are process-wide: set up once. */
    private static DrmManager drm;
    /**
     * The session checker reads this when it runs, not when it is registered.
     */
    private static String serverUrl;

    /**
     * Returns the cached manager. On the first call it gets one from the factory, installs a
     * session checker, adds an activation listener and idles so that startup callbacks run. The
     * checker opens a session with fixed ids and the current serverUrl, then reports success.
     */
    private DrmManager drm() {
        Application app = RuntimeEnvironment.getApplication();
        DrmFactory factory = new DrmFactory();
        if (drm != null) {
            return drm;
        }
        drm = factory.getController(app);
        drm.setSessionChecker(session -> {
            DrmConfig config = factory.createDummySession();
            config.setDeviceId("user-7");
            config.setToken("licence-");
            config.setServerUrl(serverUrl);
            config.setDeviceType(DrmDeviceType.values()[0]);
            session.open(config);
            return true;
        });
        drm.addActivationListener(new ActivationListener() {
            @Override public void onActivated() { events.add("initialised"); }
            @Override public void onDeactivated() { events.add("released"); }
            @Override public void onActivationError(DrmErrorCode code, int vendorCode) { events.add("init " + code); }
        });
        idle();
        return drm;
    }

    /**
     * Sets the server first, then adds a callback; the tests expect this to lead to an activation
     * whose outcome arrives on the main looper. The callback records success, a failure as its
     * code and vendor code, or a cancel.
     */
    private void activate(DrmManager drm, String serverUrl) {
        DrmManagerTest.serverUrl = serverUrl;
        drm.addCallback(new DrmCallback() {
            @Override public void onSuccess() { events.add("activated"); }
            @Override public void onFailure(DrmErrorCode code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onCancel() { events.add("cancelled"); }
        });
        idle();
    }

    @Test
    public void a_deviceActivationMapsServerErrorsThenOpensAPlaybackSessionForAStream() {
        DrmManager drm = drm();
        activate(drm, "not-a-server");
        // A URL that is not a server fails as a communication error and carries the vendor code.
        assertEquals("ACTIVATION_ERROR_COMMUNICATION_ERROR -35651578", events.get(events.size() - 1));

        activate(drm, "http://127.0.0.1:1/drm");
        assertEquals("activated", events.get(events.size() - 1));
        assertTrue(drm.isActive());
        // Once the device is active, an agent from a second factory can start playback, and
        // onDrmPlayStarted reports the same stream URL.
        SecureSession session = new DrmFactory().createDrmAgent(RuntimeEnvironment.getApplication());
        session.addListener(new SecureSessionListener() {
            @Override public void onDrmPlayStopped() { events.add("stopped"); }
            @Override public void onDrmPlayError(DrmErrorCode code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onSecureSessionError(SecureSessionError code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onDrmGeneralError(DrmErrorCode code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onDrmPlayStarted(String url) { events.add("play " + url); }
            @Override public void onPlaybackRating(String rating) { events.add("closed " + rating); }
        });
        session.startDrmPlayback(new PlaybackParams("http://127.0.0.1:1/vod/ep1.m3u8", ContentType.VOD_OTT));
        idle();
        assertEquals("play http://127.0.0.1:1/vod/ep1.m3u8", events.get(events.size() - 1));
    }

    @Test
    public void b_protectedAssetIsDownloadedWithProgressThenListedAndDeleted() throws Exception {
        activate(drm(), "http://127.0.0.1:1/drm");
        Application app = RuntimeEnvironment.getApplication();
        Downloader downloader = new DownloadComponentFactory().createDownloader(app);
        List<Long> progress = new ArrayList<>();
        downloader.setObserver(new DownloadEventListener() {
            @Override public void onDownloadStarted(String id, SideloadAssetInfo asset, SideloadParams params) { events.add("started " + id); }
            @Override public void onDownloadProgress(String id, SideloadAssetInfo asset) { progress.add(asset.getAvailableMilliSec()); }
            @Override public void onDownloadStateChanged(String id, SideloadAssetInfo asset) { events.add(id + " " + asset.getDownloadState()); }
            @Override public void onDownloadError(String id, SideloadAssetInfo asset, DownloadErrorCode code, int error, int extended) { events.add(id + " " + code); }
        });
        DownloadMetadata metadata = new DownloadMetadata();
        metadata.setId("dl-1");
        metadata.setBitrate(1_200_000);
        downloader.enqueueSideload(new DrmSideloadParams(Backends.start().baseUrl() + "/files/vod/ep42.m3u8", "{\"title\":\"Ep 42\"}",
                metadata, "download-token", "ep42", "tx-1", "downloads"));
        // Polls in real time for up to 100 x 50 ms = 5 s until the download starts, idling between
        // sleeps so posted callbacks arrive. The failure message prints every event.
        for (int i = 0; i < 100 && !events.contains("started dl-1"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(events.toString(), events.contains("started dl-1"));
        // The downloader writes the bitrate it chose back into the metadata: 1_200_000 was asked
        // for and 1_500_000 is stored.
        assertEquals(1_500_000, metadata.getBitrate());

        // Eleven seconds of looper time give ten progress reports, the last at 600_000 ms
        // available, and then COMPLETED as the final event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(10, progress.size());
        assertEquals(600_000L, (long) progress.get(9));
        assertEquals("dl-1 COMPLETED", events.get(events.size() - 1));

        // A fresh storage from a new factory lists the finished asset, and its custom metadata
        // JSON carries the metadata id as clientReferenceId.
        DownloadedAssetManager storage = new DownloadComponentFactory().createDownloadStorage(app);
        storage.setInitializationListener(new AssetManagerInitializationListener() {
            @Override public void onInitialized() { events.add("catalogue"); }
            @Override public void onInitializationFailed() { events.add("no catalogue"); }
        });
        storage.initialize();
        idle();
        List<DownloadedAsset> assets = storage.getDownloadedAssetList();
        assertEquals(1, assets.size());
        DownloadedAsset asset = assets.get(0);
        assertEquals("2099-12-31T23:59:59Z", asset.getExpirationDate());
        assertEquals("dl-1", new org.json.JSONObject(asset.getCustomMetadataJSON()).getString("clientReferenceId"));
        assertEquals(SideloadState.COMPLETED, storage.getAssetState(asset.getRecordId()));
        // deleteAsset returns true and the list is empty afterwards, so no record is left for
        // later runs.
        assertTrue(storage.deleteAsset(asset.getRecordId()));
        assertTrue(storage.getDownloadedAssetList().isEmpty());
    }

    @Test
    public void c_downloadInProgressWithoutClientReferenceIdDoesNotStopTheDownloaderBeingCreated() throws Exception {
        activate(drm(), "http://127.0.0.1:1/drm");
        // Adds a download straight through the SDK, with metadata lacking clientReferenceId;
        // creating the downloader must still succeed.
        VGDrmFactory sdk = VGDrmFactory.getInstance();
        VGDrmOTTDownloadRequest request = sdk.createVGDrmOTTDownloadRequest();
        request.setUrl("http://127.0.0.1:1/files/vod/ep7.m3u8");
        request.setAssetId("ep7");
        request.setMetadata("{\"title\":\"Ep 7\"}");
        VGDrmDownloadAsset asset = sdk.getVGDrmOTTDownloader().addDownloadAssetRequest(request);
        try {
            new DownloadComponentFactory().createDownloader(RuntimeEnvironment.getApplication());
            idle();
        } finally {
            // Deleting in finally keeps this asset out of the SDK catalogue even if creating the
            // downloader throws.
            sdk.getVGDrmLocalCatalog().deleteAsset(asset);
        }
    }
}
