package com.welravel.service.backoff.interceptor;

import c.ab;
import c.t;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.state.BackoffState;

import java.io.IOException;

public class TimeoutInterceptor implements t {
    private final BackoffManager manager;

    public TimeoutInterceptor(BackoffManager manager) {
        this.manager = manager;
    }

    /**
     * Sets the socket read timeout from the state's current step, converting seconds to
     * milliseconds (for example, 10 becomes 10000). Passing false means this never replaces an
     * existing state.
     */
    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        BackoffState backoffState = manager.getState(chain.a(), false);
        chain.b().b().setSoTimeout(backoffState.currentTimeout() * 1000);
        return chain.a(chain.a());
    }
}
