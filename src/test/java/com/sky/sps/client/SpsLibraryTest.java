/*
 * Exercises the playback-service client library end to end against a local backend: sign-in and
 * parental control, play tokens and PIN checks, heartbeats, download transactions, bookmarks,
 * token renewal and response signing. setUp resets the process singletons, initialises the
 * library, saves the device id and points the client at the backend. Each test turns the async
 * callbacks into results with call, which drives the main looper until a callback fires. tearDown
 * restores the backend's key and resets the singletons, so no test sees another's state.
 */
package com.sky.sps.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsServerError;
import com.sky.sps.security.HMAC;
import com.sky.vault.Vault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stubserver.Backends;
import stubserver.SpsBackend;

/** The playback-service library, called as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpsLibraryTest {

    private SpsLibraryApi api;

    @Before
    public void setUp() throws Exception {
        System.setProperty("sps.hmac.key", "stand-in-signing-key");
        // Clears any clock and vault left by an earlier test, so the vault created for init below
        // is new.
        ProcessSingletons.reset();
        Application context = RuntimeEnvironment.getApplication();
        HMAC hmac = new HMAC();
        hmac.setIsDebug(false);
        SpsLibrary.init(new InitParamsBuilder(context, false, SpsProposition.SKYKIDS, "kids", "GB",
                System.currentTimeMillis(), SpsProvider.SKY, hmac, Vault.getOrCreateApi("SKYKIDS", context)).build());
        api = SpsLibrary.getApi();
        api.saveDeviceId("device-1");
        // The client URL is the backend's base URL plus a trailing slash. Later tests call
        // Backends.start() again and expect the same base URL, as the download licence token check
        // shows.
        SpsLibrary.setClientReady(new ClientParamsBuilder("device-1", "drm-device-1")
                .withServerUrl(Backends.start().baseUrl() + "/")
                .withNetworkSilenceTimeoutMillis(10000)
                .build());
    }

    @After
    public void tearDown() throws Exception {
        // Clears any key set with useKey, as the signature test does, before the next test runs.
        SpsBackend.get().useKey(null);
        ProcessSingletons.reset();
    }

    @Test
    public void signsInThenReadsUserDetailsAndParentalControl() {
        // Each test first saves a web token; the backend ties it to the account whose data the
        // assertions expect.
        api.saveWebOAuthToken("web-token-kids");
        SpsUserDetailsResponsePayload user = this.<SpsUserDetailsResponsePayload>call(api::getUserDetails).result;
        assertEquals("household-1", user.getHouseholdId());
        assertEquals(Arrays.asList("KIDS", "ENTERTAINMENT"), user.getContent());
        assertEquals(Arrays.asList("KIDS", "GO"), user.getAccounts());
        assertEquals("/auth/users/me/parental-control", user.getLinkToParentalControl());

        SpsParentalControlResponsePayload control =
                this.<SpsParentalControlResponsePayload>call(api::updateParentalControlInfo).result;
        assertEquals("PG", control.getRating());
        assertTrue(api.validatePin("1234"));
        assertFalse(api.validatePin("4321"));
        // With the control rating PG, a 12 rating needs the PIN and a U rating does not; 1234 is
        // the PIN the backend accepts.
        assertTrue(api.isPinRequired("12"));
        assertFalse(api.isPinRequired("U"));

        api.requestLogout();
        // Logout completes asynchronously, so the looper is driven until the account manager holds
        // no OTT token. The cast reaches the concrete library class for its account manager.
        idleUntil(() -> !((SpsLibrary) api).getSpsAccountManager().isOttTokenAvailable());
        assertFalse(api.isAuthTokenAvailable());
    }

    @Test
    public void vodAndLivePlayoutsHonourThePinOverride() {
        api.saveWebOAuthToken("web-token-kids");
        SpsPlayVodResponsePayload vod = this.<SpsPlayVodResponsePayload>call(
                cb -> api.getVodToken("episode-peppa-101", null, cb)).result;
        SpsBaseProtectionPayload protection = vod.getProtection();
        assertEquals("VGC", protection.getProtectionType());
        // The licence token combines the account's user id with the requested content id.
        assertEquals("licence-user-kids-1-episode-peppa-101", protection.getLicenceToken());
        assertTrue(vod.getEndpointsArray().get(0).getStreamUrl().endsWith("/files/video/episode-peppa-101.m3u8"));

        // Content rated 12 is refused with OVP_00019 without a PIN and with OVP_00020 for a wrong
        // PIN. The right PIN or the override gets the token.
        SpsError refused = this.<SpsPlayVodResponsePayload>call(cb -> api.getVodToken("movie-dragons-12", null, cb)).error;
        assertEquals("OVP_00019", refused.getStatusCode());
        assertEquals("OVP_00020", this.<SpsPlayVodResponsePayload>call(
                cb -> api.getVodToken("movie-dragons-12", "4321", cb)).error.getStatusCode());
        assertEquals("12", this.<SpsPlayVodResponsePayload>call(
                cb -> api.getVodToken("movie-dragons-12", "1234", cb)).result.getRating());
        SpsPlayVodResponsePayload withPin = this.<SpsPlayVodResponsePayload>call(
                cb -> api.getVodTokenWithPinOverride("movie-dragons-12", cb)).result;
        assertEquals("12", withPin.getRating());

        SpsPlayLiveResponsePayload live = this.<SpsPlayLiveResponsePayload>call(
                cb -> api.getLiveToken("4062", null, cb)).result;
        // Live tokens are requested by channel id, and the payload returns the same id.
        assertEquals("4062", live.getChannelID());
    }

    @Test
    public void heartbeatRepeatsUntilStoppedByClientOrServer() {
        api.saveWebOAuthToken("web-token-kids");
        SpsPlayVodResponsePayload vod = this.<SpsPlayVodResponsePayload>call(
                cb -> api.getVodToken("episode-peppa-101", null, cb)).result;
        // The refresh URL is also the key under which the backend keeps this heartbeat's state.
        String url = vod.getBasePlayEvents().getHeartBeatRefreshUrl();
        List<String> stops = new ArrayList<>();
        SpsHeartbeatCallback callback = new SpsHeartbeatCallback() {
            @Override
            public void stopStream(String message) {
                stops.add(message);
            }

            @Override
            public void dcmDisabled() {
            }
        };
        api.scheduleHeartbeatProcess(vod.getBasePlayEvents(), () -> 30_000, callback);
        beat();
        beat();
        // Two beats make two heartbeat round trips, and the backend then reports the stream as
        // RUNNING.
        assertEquals("RUNNING", SpsBackend.get().heartbeatState(url));
        // From now on the backend answers heartbeats with this stop code; the next heartbeat
        // delivers it to stopStream.
        SpsBackend.get().stopStreams("OVP_00409");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> !stops.isEmpty());
        assertEquals(Arrays.asList("OVP_00409"), stops);
        api.stopHeartbeatProcess();

        SpsPlayVodResponsePayload second = this.<SpsPlayVodResponsePayload>call(
                cb -> api.getVodToken("episode-peppa-101", null, cb)).result;
        String secondUrl = second.getBasePlayEvents().getHeartBeatRefreshUrl();
        // Stopping straight after scheduling still ends with the backend showing the second
        // heartbeat as STOPPED, which the test waits for.
        api.scheduleHeartbeatProcess(second.getBasePlayEvents(), () -> 0, callback);
        api.stopHeartbeatProcess();
        idleUntil(() -> "STOPPED".equals(SpsBackend.get().heartbeatState(secondUrl)));
    }

    @Test
    public void downloadTransactionsRunTheirLifecycle() {
        api.saveWebOAuthToken("web-token-kids");
        SpsBaseProtectionPayload init = this.<SpsBaseProtectionPayload>call(
                cb -> api.getDownloadInitToken(SpsProtectionType.VGC, cb)).result;
        // This holds only if Backends.start() returns the same server that setUp used.
        assertEquals(Backends.start().baseUrl() + "/drm", init.getLicenceToken());
        String cancelled = this.<SpsInitDLResponsePayload>call(
                cb -> api.getDownloadToken("episode-peppa-101", cb)).result.getTransactionId();
        String deleted = this.<SpsInitDLResponsePayload>call(
                cb -> api.getDownloadToken("movie-dragons-12", cb)).result.getTransactionId();

        // Cancelling the same transaction twice: the first succeeds and the repeat gets OVP_00312.
        // Deleting an unknown transaction then gets OVP_00031.
        assertNotNull(this.<SpsCancelDLResponsePayload>call(cb -> api.notifyDownloadCancelled(cancelled, cb)).result);
        assertEquals("OVP_00312", this.<SpsCancelDLResponsePayload>call(cb -> api.notifyDownloadCancelled(cancelled, cb)).error.getStatusCode());
        assertEquals("OVP_00031", this.<SpsDeleteDLResponsePayload>call(cb -> api.notifyDownloadDeleted("tx-unknown", cb)).error.getStatusCode());
        assertNotNull(this.<SpsDeleteDLResponsePayload>call(cb -> api.notifyDownloadDeleted(deleted, cb)).result);

        SpsGetDLResponsePayload list = this.<SpsGetDLResponsePayload>call(
                cb -> api.getDownloads(SpsDownloadStatus.DELETED, 30, cb)).result;
        // The DELETED listing holds the deleted transaction but not the cancelled one.
        assertTrue(list.getDeletedtransactionList().stream().anyMatch(t -> t.getTransactionId().equals(deleted)));
        assertFalse(list.getDeletedtransactionList().stream().anyMatch(t -> t.getTransactionId().equals(cancelled)));
        SpsBatchUpdateDLResponsePayload batch = this.<SpsBatchUpdateDLResponsePayload>call(
                cb -> api.doBatchUpdate(Arrays.asList(deleted, cancelled), SpsBatchUpdateStatus.CONFIRMED_DELETED, cb)).result;
        // The batch update confirms only the deleted transaction and leaves out the cancelled one.
        assertEquals(Arrays.asList(deleted), batch.getConfirmedTransactions());
    }

    @Test
    public void bookmarksRecentlyViewedAndDeviceRegistration() {
        api.saveWebOAuthToken("web-token-kids");
        // The recently watched check below relies on this play request.
        assertNotNull(this.<SpsPlayVodResponsePayload>call(cb -> api.getVodToken("episode-peppa-101", null, cb)).result);
        assertNotNull(this.<SpsCreateBookmarkResponsePayload>call(cb -> api.createBookmark("episode-peppa-101", 95, "device-1", cb)).result);

        SpsGetBookmarkResponsePayload bookmark = this.<SpsGetBookmarkResponsePayload>call(
                cb -> api.getBookmark("episode-peppa-101", cb)).result;
        // The bookmark keeps the 95 position and the device id it was created with, and its date
        // must be within a minute of now.
        assertEquals(Integer.valueOf(95), bookmark.getStreamPosition());
        assertEquals("device-1", bookmark.getSpsBookmarkMetadata().getUuid());
        assertTrue(Math.abs(bookmark.getDate().getTime() - System.currentTimeMillis()) < 60_000);
        SpsGetAllBookmarksResponsePayload all = this.<SpsGetAllBookmarksResponsePayload>call(
                cb -> api.getAllBookmarks(10, 0, null, cb)).result;
        assertEquals(Integer.valueOf(1), all.getCount());
        assertEquals(1, all.getBookmarks().size());

        SpsRecentlyWatchedResponsePayload recent = this.<SpsRecentlyWatchedResponsePayload>call(
                api::getRecentlyWatchedItems).result;
        assertEquals("episode-peppa-101", recent.getViewings().get(0).getContentId());

        // Only the backend's side effect is checked: one device registered for the account's user
        // id.
        call(api::registerDevice);
        assertEquals(1, SpsBackend.get().devices("user-kids-1").size());
    }

    @Test
    public void expiredTokenIsRenewedButUnknownWebTokenFails() {
        api.saveWebOAuthToken("web-token-kids");
        assertNotNull(call(api::getUserDetails).result);
        // The OTT token before expiry. After the backend expires tokens, the next request still
        // succeeds and the stored token differs, so the library obtained a new one.
        String first = ((SpsLibrary) api).getSpsAccountManager().getOttToken();
        SpsBackend.get().expireTokens();
        assertNotNull(call(api::getUserDetails).result);
        assertNotEquals(first, ((SpsLibrary) api).getSpsAccountManager().getOttToken());

        // Drops the OTT token, so the next request depends on the unknown web token, which is
        // refused with OVP_00200.
        api.resetOTTToken();
        api.saveWebOAuthToken("web-token-unknown");
        assertEquals("OVP_00200", call(api::getUserDetails).error.getStatusCode());
    }

    @Test
    public void serverErrorBodyGivesItsCodeAndBadSignaturesAreRefused() {
        api.saveWebOAuthToken("web-token-lapsed");
        // A lapsed account's play request fails with a server error carrying the body's code
        // OVP_00005 and HTTP status 403.
        SpsServerError notEntitled = (SpsServerError) this.<SpsPlayVodResponsePayload>call(cb -> api.getVodToken("episode-peppa-101", null, cb)).error;
        assertEquals("OVP_00005", notEntitled.getStatusCode());
        assertEquals(403, notEntitled.getHttpErrorCode());

        // The server now signs and checks with another key: the client refuses its answers.
        SpsBackend.get().useKey("another-key");
        assertEquals(SpsServerError.SIGNATURE_VALIDATION_ERROR,
                this.<SpsPlayVodResponsePayload>call(cb -> api.getVodToken("trailer-open-1", null, cb)).error.getStatusCode());
        // With answers taken unchecked, the server's own refusal of the request shows.
        api.getOptionalParams().setSignatureRequired(false);
        SpsLibrary.setClientReady(new ClientParamsBuilder("device-1", "drm-device-1")
                .withServerUrl(Backends.start().baseUrl() + "/").build());
        assertEquals("OVP_00004", this.<SpsPlayVodResponsePayload>call(
                cb -> api.getVodToken("trailer-open-1", null, cb)).error.getStatusCode());
    }

    /** Runs the pending heartbeat, then waits until its answer has scheduled the next one. */
    private void beat() {
        // Advances the main looper's clock 60 s so the pending heartbeat task becomes due and
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    /**
     * done is written after result or error, and all three fields are volatile, so a reader that
     * sees done also sees the field set before it.
     */
    private static final class Outcome<T> {
        volatile boolean done;
        volatile T result;
        volatile SpsError error;
    }

    /**
     * Turns an async request into a blocking one. The request gets a callback that fills the
     * outcome, then the main looper is driven until done, failing after 10 s.
     */
    private <T> Outcome<T> call(Consumer<SpsCallback<T>> request) {
        Outcome<T> outcome = new Outcome<>();
        request.accept(new SpsCallback<T>() {
            @Override
            public void onSuccess(T payload) {
                outcome.result = payload;
                outcome.done = true;
            }

            @Override
            public void onError(SpsError error) {
                outcome.error = error;
                outcome.done = true;
            }
        });
        idleUntil(() -> outcome.done);
        return outcome;
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, because work on other threads advances
        // only in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the due main-looper tasks, then sleeps briefly so other threads can progress
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
