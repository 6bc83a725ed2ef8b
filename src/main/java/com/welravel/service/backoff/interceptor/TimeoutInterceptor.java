/*
 * Sets the connection socket's read timeout from the request's current backoff timeout before
 * proceeding. Each retry therefore uses whichever timeout the state's index now points at.
 */
package com.welravel.service.backoff.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.state.BackoffState;

import java.io.IOException;

public class TimeoutInterceptor implements Interceptor {
    private final BackoffManager manager;

    public TimeoutInterceptor(BackoffManager manager) {
        this.manager = manager;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        BackoffState backoffState = manager.getState(chain.request(), false);
        // Converts seconds to milliseconds, so a current timeout of 10 becomes 10000.
        chain.connection().socket().setSoTimeout(backoffState.currentTimeout() * 1000);
        return chain.proceed(chain.request());
    }
}
