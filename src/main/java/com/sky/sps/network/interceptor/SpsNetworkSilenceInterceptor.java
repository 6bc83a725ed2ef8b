package com.sky.sps.network.interceptor;

import c.ab;
import c.t;
import c.z;

import com.sky.time.Clock;
import com.sky.sps.network.exception.SpsServerException;

import java.io.IOException;

public class SpsNetworkSilenceInterceptor implements t {

    private final int silenceDurationMillis;
    private final Clock clock;
    /**
     * Zero until the first 5xx, so requests are never blocked before a server error.
     */
    private long silencedUntil;

    public SpsNetworkSilenceInterceptor(int silenceDurationMillis, Clock clock) {
        this.silenceDurationMillis = silenceDurationMillis;
        this.clock = clock;
    }

    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        if (isSilenced()) {
            throw new SpsServerException();
        }

        final z request = chain.a();
        final ab response = chain.a(request);

        // Any status of 500 or above, e.g. 503, blocks every request for silenceDurationMillis;
        // with a 30000 ms duration, calls fail at once for 30 s.
        if (response.c() >= 500) {
            startSilence();
            throw new SpsServerException();
        }

        return response;
    }

    void startSilence() {
        silencedUntil = clock.now() + silenceDurationMillis;
    }

    boolean isSilenced() {
        // Strict comparison: once now reaches silencedUntil, requests go through again.
        return silencedUntil > clock.now();
    }
}
