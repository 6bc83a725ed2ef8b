/*
 * Repeats a request whenever the chain throws an IOException, giving up after maxRetries further
 * attempts and rethrowing the last exception.
 */
package com.sky.sps.network.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;

public class SpsRetryInterceptor implements Interceptor {

    private final int maxRetries;

    public SpsRetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        Response response = null;

        try {
            final Request request = chain.request();
            response = chain.proceed(request);
        } catch (IOException e) {
            IOException exception = e;
            boolean succeeded = false;
            // Retries are counted per request, so each request gets the full budget.
            int retryCount = 0;

            // With maxRetries 2 there are at most three attempts in all; with 0 or less the first
            // exception is rethrown at once. Error status codes come back as responses and are
            // never retried here.
            while (retryCount < maxRetries) {
                try {
                    final Request request = chain.request();
                    response = chain.proceed(request);
                    succeeded = true;
                    break;
                } catch (IOException e2) {
                    exception = e2;
                    retryCount++;
                }
            }

            if (!succeeded) {
                throw exception;
            }
        }


        return response;
    }
}
