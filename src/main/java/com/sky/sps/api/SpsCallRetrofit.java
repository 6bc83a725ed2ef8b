package com.sky.sps.api;

import com.sky.sps.client.SpsCallback;

import retrofit2.Call;

/**
 * Class describing a wrapper for a network call for retrofit type network implementation.
 */
public class SpsCallRetrofit<RESPONSE> implements SpsCall<RESPONSE, Call<RESPONSE>> {

    /**
     * The field is a raw Call, so any Retrofit call is accepted here, and getCall hands it back
     * under the RESPONSE type without a check.
     */
    private Call call;
    private SpsCallback<RESPONSE> callback;

    public SpsCallRetrofit(Call call, SpsCallback<RESPONSE> callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public Call<RESPONSE> getCall() {
        return call;
    }

    @Override
    public SpsCallback<RESPONSE> getCallback() {
        return callback;
    }
}
