/*
 * Builds the downloads stack over the playback service that Backends starts and the DRM controller
 * from DrmFactory. It downloads, lists and deletes one episode end to end, and checks that a
 * failed catalogue initialisation ends in an error. setUp works in a fixed order: it configures
 * the SPS module and gives it a web token, activates the DRM, builds storage, the synchronizer,
 * the asset manager and the downloader over one single-thread executor, and finally waits for the
 * asset manager's first listing. tearDown undoes the activation only when this instance performed
 * it.
 */
package com.welravel.skykids.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.sky.playerframework.player.coreplayer.api.download.AssetManagerInitializationListener;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager;
import com.sky.playerframework.player.coreplayer.api.drm.DrmCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;
import com.sky.playerframework.player.coreplayer.api.drm.DrmDeviceType;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmManager;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSessionChecker;
import com.sky.playerframework.player.coreplayer.drm.DownloadComponentFactory;
import com.sky.playerframework.player.coreplayer.drm.DrmFactory;
import com.sky.playerframework.player.coreplayer.drm.DrmTestDevice;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayloadElement;
import com.sky.sps.client.ProcessSingletons;
import com.sky.vault.Vault;
import com.welravel.service.config.model.Configuration;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.di.ApplicationModule;
import com.welravel.skykids.common.di.SpsModule;
import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.downloads.common.DownloadsStorage;
import com.welravel.skykids.downloads.model.Download;
import com.welravel.skykids.downloads.model.DownloadInfo;
import com.welravel.skykids.downloads.model.DownloadState;
import com.welravel.skykids.downloads.model.DownloadToken;
import com.welravel.skykids.prefs.SharedPrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import rx.Observable;
import rx.observers.TestSubscriber;
import rx.schedulers.Schedulers;
import stubserver.Backends;

/**
 * The downloads stack as ServiceLocator joins it (the downloader service, the asset manager, the
 * stored list and its synchronizer) over the player framework's DRM downloader and the stand-in
 * server's playback service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrmDownloaderServiceTest {

    private SpsRepository sps;
    private DownloadsStorage storage;
    private DrmDownloadAssetManager assetManager;
    private DrmDownloaderService downloader;

    @Before
    public void setUp() throws Exception {
        System.setProperty("sps.hmac.key", "stand-in-signing-key");
        // Clears what ProcessSingletons holds, so the module built below does not start from an
        // earlier test's state.
        ProcessSingletons.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A minimal configuration with only the streaming endpoint and signatureRequired. Every
        // other Configuration field keeps whatever Gson's construction gives it.
        Configuration configuration = new Gson().fromJson("{\"streaming\":{\"endpoint\":\""
                + Backends.start().baseUrl() + "/\",\"signatureRequired\":true}}", Configuration.class);
        SpsModule module = new SpsModule(new ApplicationModule(app, null, null),
                new RxSuccessCacheFactory(app.getCacheDir()), Vault.getOrCreateApi("SKYKIDS", app), true, false);
        module.init(configuration, "drm-device-1", System.currentTimeMillis());
        sps = module.getSpsService();
        // The web token is saved before any download call, since the token requests below go
        // through this repository.
        sps.saveWebOAuthToken("web-token-kids");
        activateDrm(app);

        // One single-thread executor is shared by the asset manager and the downloader, so work
        // queued on it runs one task at a time, in submission order.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        storage = new DownloadsStorage(new SharedPrefsStore(app));
        DownloadsStorageSynchronizer synchronizer = new DownloadsStorageSynchronizer(storage);
        assetManager = new DrmDownloadAssetManager(
                transactions -> sps.confirmDeletedDownloads(transactions),
                () -> sps.getDeletedDownloads().map(dl -> CollectionsKt.map(dl, SpsGetDLResponsePayloadElement::getTransactionId)),
                new DownloadComponentFactory().createDownloadStorage(app), storage, synchronizer, executor,
                Schedulers.io(), Schedulers.computation());
        downloader = new DrmDownloaderService(
                assetId -> sps.getDownloadToken(assetId).map(m -> new DownloadToken(m.getTransactionId(), m.getStreamUrl(), m.getLicenceToken(), m.getAssetId())),
                () -> Observable.just("GB"),
                transaction -> sps.cancelDownload(transaction),
                new DownloadComponentFactory().createDownloader(app), storage, assetManager, executor,
                Schedulers.io(), Schedulers.computation(), synchronizer);
        // The stored downloads are matched with the DRM's when the app first lists them, before any
        // new download.
        List<List<Download>> listed = new ArrayList<>();
        // Collects every listing the asset manager emits. This subscription stays open for the
        // rest of the test.
        assetManager.getDownloads().subscribe(listed::add);
        await(() -> !listed.isEmpty(), "downloads listed");
    }

    @After
    public void tearDown() throws Exception {
        // sessionChecker is null when the DRM was already active at setUp, so a test that did not
        // activate it leaves it active.
        if (sessionChecker != null) {
            drm.removeSessionChecker(sessionChecker);
            DrmTestDevice.deactivate(RuntimeEnvironment.getApplication());
        }
        ProcessSingletons.reset();
    }

    private DrmManager drm;
    private DrmSessionChecker sessionChecker;

    /**
     * The device is activated for the user on a licence server, as the app's DRM manager does at
     * start. The DRM is process-wide: one activated by an earlier test stays active.
     */
    private void activateDrm(Application app) {
        DrmFactory factory = new DrmFactory();
        drm = factory.getController(app);
        // Returning early leaves sessionChecker null, which tearDown relies on.
        if (drm.isActive()) {
            return;
        }
        // The checker opens a session configured for the device and the /drm path of the running
        // server, and reports true.
        sessionChecker = session -> {
            DrmConfig config = factory.createDummySession();
            config.setDeviceId("user-kids-1");
            config.setToken("licence-");
            config.setServerUrl(Backends.start().baseUrl() + "/drm");
            // Takes the first DrmDeviceType constant in declaration order.
            config.setDeviceType(DrmDeviceType.values()[0]);
            session.open(config);
            return true;
        };
        drm.setSessionChecker(sessionChecker);
        // The callback ignores every result, so activation is judged later only by the downloads
        // succeeding.
        drm.addCallback(new DrmCallback() {
            @Override public void onSuccess() { }
            @Override public void onFailure(DrmErrorCode code, int vendorCode) { }
            @Override public void onCancel() { }
        });
        // Runs what the DRM posted to the main looper before setUp continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DownloadInfo episode(String downloadId, String assetId) {
        // Fixed episode metadata. Only the download id and the asset id vary between calls.
        return new DownloadInfo(downloadId, assetId, "household-1", null, "Peppa", "Muddy Puddles", "Milkshake", 1, 1,
                1_500_000L, 54_931L, 300, "U", 280, 4_102_444_800_000L, 0L, "Peppa", 0L, "series-peppa-1", "peppa",
                Collections.singletonList("PRE_SCHOOL"), Collections.singletonList("PRE_SCHOOL"));
    }

    /**
     * Polls up to 400 times: a 20 ms real sleep, then one simulated second on the main looper.
     * That comes to about 8 s of wall time and 400 s of looper time, and the condition is checked
     * once more for the assertion.
     */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void anEpisodeIsDownloadedStoredAndDeleted() throws Exception {
        // Starts the download asynchronously. Its progress is only seen by polling storage.
        downloader.download(Collections.singletonList(episode("dl-1", "episode-peppa-101")));
        // The message is built once, when await is called, so it shows the stored downloads from
        // before the wait.
        await(() -> storage.get("dl-1") != null && storage.get("dl-1").getState() == DownloadState.COMPLETED,
                "download completed: " + storage.getDownloads());

        Download download = storage.get("dl-1");
        assertTrue(download.getSpsTransactionId(), download.getSpsTransactionId().startsWith("tx-"));
        assertNotNull(download.getRecordId());
        assertNotNull(download.getExpiryDate());
        // get(0) relies on the completed download being the only one listed.
        Download listed = assetManager.getDownloads().toBlocking().first().get(0);
        assertEquals("Muddy Puddles", listed.getDownloadInfo().getTitle());
        assertEquals(DownloadState.COMPLETED, assetManager.getDownloadState("dl-1"));

        // The delete is asynchronous, so its effect is awaited on storage.
        assetManager.requestDeleteDownloads(Collections.singletonList("dl-1"));
        await(() -> storage.get("dl-1") == null, "download removed: " + storage.getDownloads());
        assertTrue(assetManager.getDownloads().toBlocking().first().isEmpty());
        // A new DownloadsStorage reading shared preferences confirms that the removal was written
        // there, not just dropped from memory.
        assertNull(new DownloadsStorage(new SharedPrefsStore(RuntimeEnvironment.getApplication())).get("dl-1"));
    }

    @Test
    public void aFailedInitialisationOfTheAssetManagerEndsInAnError() {
        // The DRM catalogue reports a failed initialisation, as it does when the device cannot be activated.
        AssetManagerInitializationListener[] listener = new AssetManagerInitializationListener[1];
        // A proxy catalogue that keeps the listener it is given and reports failure when
        // initialize is called. Every other call returns null.
        DownloadedAssetManager failing = (DownloadedAssetManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadedAssetManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setInitializationListener")) {
                        listener[0] = (AssetManagerInitializationListener) args[0];
                    } else if (method.getName().equals("initialize")) {
                        // initialize must come after setInitializationListener. Otherwise
                        // listener[0] is still null here.
                        listener[0].onInitializationFailed();
                    }
                    return null;
                });
        DrmDownloadAssetManager manager = new DrmDownloadAssetManager(transactions -> sps.confirmDeletedDownloads(transactions),
                () -> Observable.just(Collections.<String>emptyList()), failing, storage,
                new DownloadsStorageSynchronizer(storage), Executors.newSingleThreadExecutor(), Schedulers.io(), Schedulers.computation());

        TestSubscriber<Unit> initialised = new TestSubscriber<>();
        manager.initialise().subscribe(initialised);
        // Waits at most five seconds for the Observable to end, then requires an
        // IllegalStateException as its error.
        initialised.awaitTerminalEvent(5, TimeUnit.SECONDS);
        initialised.assertError(IllegalStateException.class);
    }
}
