/*
 * Sends wrapped Retrofit calls and holds the ones waiting for a fresh token. The request handler
 * registers itself as the callback, adds calls here while a login runs, then drains them with
 * retryPendingCalls or failPendingCalls.
 */
package com.sky.sps.api;

import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.network.callback.SpsCallback;
import com.sky.sps.network.utils.OkHttpUtils;

import retrofit2.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Class for running the request and caching it, if there is a need to retry the same request later.
 */
public class SpsRequestOrchestrator {

    private SpsErrorParser errorParser;
    private OkHttpUtils okHttpUtils;

    /**
     * The casts mean only SpsCallRetrofit wrappers can be stored.
     */
    private final List<SpsCallRetrofit> pendingCalls;
    private SpsOrchestratorCallback callback;

    public SpsRequestOrchestrator(SpsErrorParser errorParser, OkHttpUtils okHttpUtils) {
        this.errorParser = errorParser;
        this.okHttpUtils = okHttpUtils;
        this.pendingCalls = Collections.synchronizedList(new LinkedList<SpsCallRetrofit>());
    }

    /**
     * executeCall and retryCall both throw IllegalStateException when no callback is registered;
     * executeNow skips that check.
     */
    void executeCall(SpsCall spsCallRetrofit) {
        requireCallback();
        enqueueCall((SpsCallRetrofit) spsCallRetrofit);
    }

    void retryCall(SpsCall spsCallRetrofit) {
        requireCallback();
        enqueueCall((SpsCallRetrofit) spsCallRetrofit);
    }

    private void requireCallback() {
        if (callback == null) {
            throw new IllegalStateException("Callback must be set.");
        }
    }

    void addPendingCall(SpsCall call) {
        pendingCalls.add((SpsCallRetrofit) call);
    }

    <T> void executeNow(SpsCall<T, ?> call) {
        enqueueCall((SpsCallRetrofit<T>) call);
    }

    <T> T executeSync(SpsCall<T, ?> call) throws IllegalStateException, IOException {
        return executeBlockingCall((SpsCallRetrofit<T>) call);
    }

    /**
     * Calls executeNow() on all pending calls.
     */
    void retryPendingCalls() {
        List<SpsCallRetrofit> callsCopy;
        // Copy and clear under the list's own lock, so a call added meanwhile lands in this batch
        // or the next, never both; the calls are sent outside the lock.
        synchronized (pendingCalls) {
            callsCopy = new LinkedList<>(pendingCalls);
            pendingCalls.clear();
        }

        for (SpsCallRetrofit pendingCall : callsCopy) {
            executeNow(pendingCall);
        }

    }

    void failPendingCalls(SpsError spsError) {
        List<SpsCallRetrofit> callsCopy;
        synchronized (pendingCalls) {
            callsCopy = new LinkedList<>(pendingCalls);
            pendingCalls.clear();
        }

        // Calls whose callback is null are dropped silently; the others all get the same error
        // instance.
        for (SpsCall pendingCall : callsCopy) {
            if (pendingCall.getCallback() != null) {
                //noinspection unchecked
                pendingCall.getCallback().onError(spsError);
            }
        }
    }

    /**
     * Used for NO_TOKENS: the request is never sent.
     */
    void failWithNoTokens(SpsCall call) {
        if(call.getCallback() != null) {
            //noinspection unchecked
            call.getCallback().onError(errorParser.newSpsServerError("OVP_00200"));
        }
    }

    public void setCallback(SpsOrchestratorCallback callback) {
        this.callback = callback;
    }

    public SpsOrchestratorCallback getCallback() {
        return callback;
    }

    //region Requests

    private <T> void enqueueCall(SpsCallRetrofit<T> wrapper) {
        // Cloning is needed because a Retrofit Call runs only once; it lets the same wrapper be
        // sent again after a token renewal.
        wrapper.getCall().clone().enqueue(new SpsCallback(wrapper, errorParser, okHttpUtils, callback));
    }

    private <T> T executeBlockingCall(SpsCallRetrofit<T> call) throws IllegalStateException, IOException {
        // Runs the original call, not a clone, on the calling thread; a successful response
        // returns its body, which may be null.
        Response<T> response = call.getCall().execute();
        if (!response.isSuccessful()) {
            String errorBody = okHttpUtils.responseBodyToString(response.errorBody());
            throw new IllegalStateException(errorBody);
        }
        return response.body();
    }

    //endregion

}
