package com.sky.sps.network.interceptor;

import c.ab;
import c.t;
import c.z;

import java.io.IOException;

public class SpsRetryInterceptor implements t {

    private final int maxRetries;
    /**
     * The count is kept on the instance and never reset, so retries are a budget shared by all
     * requests through this interceptor and run out over time.
     */
    private int retryCount;

    public SpsRetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ab intercept(final t.a_2 chain) throws IOException {
        ab response = null;

        try {
            final z request = chain.a();
            response = chain.a(request);
        } catch (IOException e) {
            IOException exception = e;
            boolean succeeded = false;

            // The first attempt is not counted; a success exits without incrementing, and once the
            // budget is spent a failure rethrows the last IOException.
            while (retryCount < maxRetries) {
                try {
                    final z request = chain.a();
                    response = chain.a(request);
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
