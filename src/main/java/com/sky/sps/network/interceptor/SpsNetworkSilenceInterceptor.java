/*
 * Trips a cooldown on server errors: a status of 500 or above starts a silence window and becomes
 * SpsServerException, and every call during the window throws that exception without reaching the
 * network.
 */
package com.sky.sps.network.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import com.sky.time.Clock;
import com.sky.sps.network.exception.SpsServerException;

import java.io.IOException;

public class SpsNetworkSilenceInterceptor implements Interceptor {

    private final int silenceDurationMillis;
    private final Clock clock;
    private long silencedUntil;

    public SpsNetworkSilenceInterceptor(int silenceDurationMillis, Clock clock) {
        this.silenceDurationMillis = silenceDurationMillis;
        this.clock = clock;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (isSilenced()) {
            throw new SpsServerException();
        }

        final Request request = chain.request();
        final Response response = chain.proceed(request);

        if (response.code() >= 500) {
            startSilence();
            throw new SpsServerException();
        }

        return response;
    }

    void startSilence() {
        // Example: a duration of 30000 with now at 1000 gives silencedUntil 31000; at exactly
        // 31000 isSilenced is false because the test is strict.
        silencedUntil = clock.now() + silenceDurationMillis;
    }

    boolean isSilenced() {
        return silencedUntil > clock.now();
    }
}
