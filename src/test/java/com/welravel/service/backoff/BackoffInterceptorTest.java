/*
 * Tests the back-off that the resilient client applies per address, using a local server whose
 * handlers count calls and answer with a fixed status. Each test builds a new client, repeats
 * requests to one address and checks how many reach the server. It also checks when the client
 * throws BackoffException instead of returning a response.
 */
package com.welravel.service.backoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welravel.service.backoff.exception.BackoffException;
import com.welravel.service.backoff.state.BackoffPolicy;
import com.welravel.skykids.network.ApiBuilderImpl;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import stubserver.Backends;

/** The back-off of the resilient clients (ApiBuilderImpl.applyResilience): its retries and give-up. */
public class BackoffInterceptorTest {

    private final StubServer server = Backends.start();

    private static OkHttpClient client() {
        return new ApiBuilderImpl("http://127.0.0.1/", new DefaultBackoffManager(BackoffPolicy.INSTANCE,
                new int[]{2, 4, 8}, 4, System::currentTimeMillis)).applyResilience().buildClient();
    }

    private AtomicInteger answering(String path, int status) {
        AtomicInteger calls = new AtomicInteger();
        // The handler counts every call that reaches the server under this path and answers with
        // the given status and a plain-text body.
        server.register(path, call -> {
            calls.incrementAndGet();
            call.respond(status, "text/plain", "status " + status);
            return true;
        });
        return calls;
    }

    private Response get(OkHttpClient client, String path) throws Exception {
        return client.newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute();
    }

    @Test
    public void aFailureIsTriedOncePerTimeoutAndTheThirdLadderBacksOff() throws Exception {
        AtomicInteger calls = answering("/backoff-404/", 404);
        OkHttpClient client = client();
        for (int round = 1; round <= 2; round++) {
            try (Response response = get(client, "/backoff-404/a")) {
                assertEquals(404, response.code());
            }
            // Each 404 request reaches the server three times before the response is returned: 3
            // calls after the first round, 6 after the second.
            assertEquals(3 * round, calls.get());
        }
        // The third try of the third timeout ladder uses up the tries: back-off, then no more calls.
        for (int expectedCalls : new int[]{9, 9}) {
            try {
                get(client, "/backoff-404/a").close();
                fail("in back-off");
            } catch (BackoffException expected) {
                // The third request makes its three calls (9 in all) and then throws; the fourth
                // throws at once, and the count stays at 9.
                assertEquals(expectedCalls, calls.get());
            }
        }
        // Another address has its own state.
        try (Response response = get(client, "/backoff-404/b")) {
            assertEquals(404, response.code());
        }
    }

    @Test
    public void aServerErrorBacksOffAtOnce() throws Exception {
        AtomicInteger calls = answering("/backoff-503/", 503);
        OkHttpClient client = client();
        for (int i = 0; i < 2; i++) {
            try {
                get(client, "/backoff-503/a").close();
                fail();
            } catch (BackoffException expected) {
                // A 503 reaches the server once and throws straight away; the second request makes
                // no call.
                assertEquals(1, calls.get());
            }
        }
        AtomicInteger ok = answering("/backoff-ok/", 200);
        try (Response response = get(client, "/backoff-ok/a")) {
            assertTrue(response.isSuccessful());
        }
        // A different address still gets through, with a single call for its 200.
        assertEquals(1, ok.get());
    }
}
