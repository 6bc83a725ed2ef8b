/*
 * Sends the request again and again while its state is not in BACKOFF. It returns the first
 * success, or a failure that the manager does not want sent again. Once backoff is reached it
 * throws BackoffException.
 */
package com.welravel.service.backoff.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.exception.BackoffException;
import com.welravel.service.backoff.state.BackoffState;

import rx.functions.Func1;

import java.io.IOException;

public class BackoffInterceptor implements Interceptor {
    private final BackoffManager manager;
    private final Func1<Integer, Boolean> shouldBackoffImmediately;

    public BackoffInterceptor(BackoffManager manager, Func1<Integer, Boolean> shouldBackoffImmediately) {
        this.manager = manager;
        this.shouldBackoffImmediately = shouldBackoffImmediately;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request currentRequest = chain.request();
        Response currentResponse;

        // Passing true lets a stale state be replaced, so requests go through again once backoff
        // has expired. A state already in BACKOFF on entry throws without sending anything.
        while (manager.getState(currentRequest, true).getMode() != BackoffState.Mode.BACKOFF) {
            currentResponse = chain.proceed(currentRequest);

            if (currentResponse.isSuccessful()) {
                manager.resetState(currentRequest);
                return currentResponse;
            } else if (shouldBackoffImmediately.call(currentResponse.code())) {
                // There is no return here. The loop check then sees BACKOFF and the exception is
                // thrown with this backoff's start time.
                manager.markBackoff(currentRequest, System.currentTimeMillis());
            } else if (!manager.onFailure(currentRequest, System.currentTimeMillis())) {
                return currentResponse;
            }
            // The failed answer is closed before the request is sent again.
            currentResponse.close();
        }

        throw new BackoffException(manager.getState(currentRequest, false).getBackoffStartTime());
    }
}
