/*
 * Adapts Retrofit callbacks into orchestrator success or failure calls for one SpsCall. A
 * successful response passes on its body and its x-skyott-usertoken header value. An unsuccessful
 * HTTP response or a transport failure is turned into an SpsError by the error parser.
 */
package com.sky.sps.network.callback;

import com.sky.sps.api.SpsCall;
import com.sky.sps.api.SpsOrchestratorCallback;
import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.network.exception.SpsInvalidSignatureException;
import com.sky.sps.network.exception.SpsServerException;
import com.sky.sps.network.header.SpsHeaderUtils;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.utils.SpsLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public class SpsCallback<T> implements Callback<T> {
    private final SpsCall                     call;
    private final SpsErrorParser              errorParser;
    private final OkHttpUtils                 okHttpUtils;
    private final SpsOrchestratorCallback     orchestratorCallback;

    public SpsCallback(SpsCall<T, ?> call, SpsErrorParser errorParser, OkHttpUtils okHttpUtils, SpsOrchestratorCallback orchestratorCallback) {
        this.call                = call;
        this.errorParser         = errorParser;
        this.okHttpUtils         = okHttpUtils;
        this.orchestratorCallback = orchestratorCallback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // OkHttp returns null when the header is absent, and that null is passed on unchanged.
            String userToken = response.headers().get(SpsHeaderUtils.X_SKYOTT_USERTOKEN);

            orchestratorCallback.onCallSuccess(this.call, response.body(), userToken);
        } else {
            // For a non-2xx response such as 401, the error body text and the status code are
            // parsed together into a server error.
            orchestratorCallback.onCallFailure(this.call, errorParser.newSpsServerErrorForResponse(okHttpUtils.responseBodyToString(
                    response.errorBody()), response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        SpsLogger.LOGGER.log(t.getLocalizedMessage());
        // Reports against the SpsCall held in the field, not the Retrofit call given as a
        // parameter.
        orchestratorCallback.onCallFailure(this.call, toSpsError(t));
    }

    private SpsError toSpsError(Throwable t) {
        // Both exception types extend IOException, so they must be tested inside this branch
        // before the generic network error. Any other throwable becomes LIBRARY_ERROR.
        if (t instanceof IOException) {
            return t instanceof SpsInvalidSignatureException ? errorParser.newSpsServerError("SIGNATURE_VALIDATION_ERROR") : (t instanceof SpsServerException
                    ? errorParser.newSpsServerError("SERVICE_UNAVAILABLE")
                    : errorParser.newNetworkError());
        }

        return errorParser.newLibraryError("LIBRARY_ERROR");
    }
}
