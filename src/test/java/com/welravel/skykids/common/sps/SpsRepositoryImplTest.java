/*
 * Builds SpsRepositoryImpl through SpsModule before each test, using a configuration parsed from a
 * small JSON snippet that points streaming at the server from Backends. Process-wide singletons
 * are reset before and after each test. The tests cover user details, a playout token, a heartbeat
 * the server stops, refusal of unprotected content, and download cancellation mapped to exceptions
 * by OVP code.
 */
package com.welravel.skykids.common.sps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.sky.sps.client.ProcessSingletons;
import com.sky.vault.Vault;
import com.welravel.service.config.model.Configuration;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.downloads.exception.ReadyToDeleteException;
import com.welravel.skykids.downloads.exception.RemoveDownloadException;
import com.welravel.skykids.common.di.ApplicationModule;
import com.welravel.skykids.common.di.SpsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import rx.observers.TestSubscriber;
import stubserver.Backends;
import stubserver.SpsBackend;

/** The app's playback-service repository, built by SpsModule, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpsRepositoryImplTest {

    /**
     * Rebuilt in setUp, so no test sees another test's repository.
     */
    private SpsRepositoryImpl repository;

    @Before
    public void setUp() throws Exception {
        // The signing key is set as a system property before the module is created.
        System.setProperty("sps.hmac.key", "stand-in-signing-key");
        // Clears process singletons left by an earlier test before the module builds new ones.
        ProcessSingletons.reset();
        Application context = RuntimeEnvironment.getApplication();
        // Only the streaming endpoint (with a trailing slash) and signatureRequired are set; every
        // other Configuration field keeps Gson's defaults.
        Configuration configuration = new Gson().fromJson("{\"streaming\":{\"endpoint\":\""
                + Backends.start().baseUrl() + "/\",\"signatureRequired\":true}}", Configuration.class);
        SpsModule module = new SpsModule(new ApplicationModule(context, null, null),
                new RxSuccessCacheFactory(context.getCacheDir()), Vault.getOrCreateApi("SKYKIDS", context), true, false);
        // init receives the configuration, a device id and the current time, and must run before
        // getSpsService.
        module.init(configuration, "drm-device-1", System.currentTimeMillis());
        repository = (SpsRepositoryImpl) module.getSpsService();
        // A web OAuth token is saved before any test call.
        repository.saveWebOAuthToken("web-token-kids");
    }

    @After
    public void tearDown() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void userDetailsPlayoutAndHeartbeat() {
        assertEquals("household-1", repository.getUserDetails().toBlocking().first().getHouseholdId());
        VodToken token = repository.getVodTokenWithPin("episode-peppa-101").toBlocking().first();
        // The licence token returned for this content id.
        assertEquals("licence-user-kids-1-episode-peppa-101", token.getLicenceToken());
        TestSubscriber<Boolean> heartbeat = new TestSubscriber<>();
        // On start, the heartbeat emits true once.
        repository.startHeartbeat().subscribe(heartbeat);
        heartbeat.assertValue(true);
        // Tells the server to stop streams with code OVP_00409.
        SpsBackend.get().stopStreams("OVP_00409");
        // Advancing the main looper by 60 seconds lets the next heartbeat run. It then fails with
        // StreamStoppedException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        heartbeat.awaitTerminalEvent();
        heartbeat.assertError(StreamStoppedException.class);
        repository.stopHeartbeat();
    }

    @Test
    public void unprotectedContentIsRefused() {
        TestSubscriber<VodToken> vod = new TestSubscriber<>();
        // The server serves this content without DRM, so the token request ends in an error with
        // this message.
        repository.getVodTokenWithPin("trailer-open-1").subscribe(vod);
        vod.awaitTerminalEvent();
        assertEquals("Content not DRM protected", vod.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void downloadCancellationMapsItsOvpCodes() {
        // The download init token's licence token is the server's /drm URL.
        assertEquals(Backends.start().baseUrl() + "/drm",
                repository.getDownloadInitToken().toBlocking().first().getLicenceToken());
        String transaction = repository.getDownloadToken("episode-peppa-101").toBlocking().first().getTransactionId();
        // The first cancel succeeds. Cancelling the same transaction again fails with
        // ReadyToDeleteException, and an unknown id fails with RemoveDownloadException.
        repository.cancelDownload(transaction).toBlocking().first();
        TestSubscriber<Void> again = new TestSubscriber<>();
        repository.cancelDownload(transaction).subscribe(again);
        again.awaitTerminalEvent();
        again.assertError(ReadyToDeleteException.class);
        TestSubscriber<Void> unknown = new TestSubscriber<>();
        repository.cancelDownload("tx-unknown").subscribe(unknown);
        unknown.awaitTerminalEvent();
        unknown.assertError(RemoveDownloadException.class);
        // The cancelled transaction does not appear among the deleted downloads.
        assertTrue(repository.getDeletedDownloads().toBlocking().first().stream().noneMatch(d -> d.getTransactionId().equals(transaction)));
    }
}
