package com.sky.sps.api;

import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.api.auth.SpsLoginRequestPayloadBuilder;
import com.sky.sps.api.auth.SpsLogoutResponsePayload;
import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.errors.SpsServerError;
import com.sky.sps.network.callback.SpsLoginCallback;
import com.sky.sps.utils.TextUtils;

import java.io.IOException;

/**
 * A handler for any api requests done with the use of the {@link SpsRequestOrchestrator}.
 * Multiple requests may fail because of an expired OTT token. In that case a login call is scheduled and the
 * failed requests are kept pending; once the login result arrives, this class retries all pending requests with
 * the new token or fails them.
 */
public class SpsRequestHandler implements SpsAuthCallback, SpsOrchestratorCallback {

    /**
     * Shared token state drives every routing decision in executeAsync.
     */
    private final SpsTokenStateRepository tokenStateRepository;
    private final SpsAccountManager accountManager;
    private final SpsRequestOrchestrator requestOrchestrator;
    private SpsLoginCallCreator loginCallCreator;
    /**
     * The eight login fields are passed unchanged, in this order, into every login payload built
     * by createOttLoginCall.
     */
    private final String firstLoginField;
    private final String secondLoginField;
    private final String thirdLoginField;
    private final String fourthLoginField;
    private final String fifthLoginField;
    private final String sixthLoginField;
    private final String seventhLoginField;
    private final String eighthLoginField;
    private final SpsErrorParser errorParser;

    public SpsRequestHandler(SpsTokenStateRepository tokenStateRepository,
                             SpsAccountManager accountManager,
                             SpsRequestOrchestrator requestOrchestrator,
                             String firstLoginField,
                             String secondLoginField,
                             String thirdLoginField,
                             String fourthLoginField,
                             String fifthLoginField,
                             String sixthLoginField,
                             String seventhLoginField,
                             String eighthLoginField,
                             SpsErrorParser errorParser) {
        this.tokenStateRepository = tokenStateRepository;
        this.accountManager = accountManager;
        this.requestOrchestrator = requestOrchestrator;
        this.firstLoginField = firstLoginField;
        this.secondLoginField = secondLoginField;
        this.thirdLoginField = thirdLoginField;
        this.fourthLoginField = fourthLoginField;
        this.fifthLoginField = fifthLoginField;
        this.sixthLoginField = sixthLoginField;
        this.seventhLoginField = seventhLoginField;
        this.eighthLoginField = eighthLoginField;
        this.errorParser = errorParser;
        // The orchestrator reports results back here, so it must not be given another callback
        // afterwards.
        this.requestOrchestrator.setCallback(this);
    }

    public void setSpsLoginCallCreator(SpsLoginCallCreator loginCallCreator) {
        this.loginCallCreator = loginCallCreator;
    }

    //region Requests

    /**
     * Executes request synchronously, using the current OTT token. Should be used only when absolutely needed.
     *
     * @param call request to be executed synchronously
     * @param <T> type of response wrapper
     * @return response wrapper
     * @throws IllegalStateException thrown in case there is no OTT token, or SDK failed to handle the response
     * @throws IOException thrown in case there was an error in the request
     */
    <T> T executeBlocking(SpsCall call) throws IllegalStateException, IOException {
        // getState also re-syncs with the account manager, so it may change the stored state as a
        // side effect.
        SpsTokenAvailabilityState status = tokenStateRepository.getState();
        if (!SpsTokenAvailabilityState.OK.equals(status)) {
            String state = status != null ? status.toString() : "Unknown";
            throw new IllegalStateException("Ott token not available, can't perform the request. State=" + state);
        }
        // No login is attempted here; a missing OTT token fails fast instead of queueing.
        return (T) requestOrchestrator.executeSync(call);
    }

    /**
     * Executes request asynchronously.
     * If the current token status is not OK then the request will be queued and retried after token is renewed.
     *
     * @param call request to be executed
     */
    synchronized void executeAsync(SpsCall call) {
        // Checked first so a missing creator throws before any state is changed or any call is
        // queued.
        ensureLoginCallCreatorSet();
        SpsTokenAvailabilityState tokenStatus = tokenStateRepository.getState();
        switch (tokenStatus) {
            // The call is queued before the state is marked pending, so retryPendingCalls after
            // login will include it.
            case NO_OTT_TOKEN:
                requestOrchestrator.addPendingCall(call);
                tokenStateRepository.markOttTokenPending();
                // Only this branch starts a login, so concurrent requests made while pending share
                // one login.
                requestOrchestrator.executeCall(createOttLoginCall());
                break;
            case OTT_TOKEN_REQUEST_PENDING:
                // token is already being fetched.
                requestOrchestrator.addPendingCall(call);
                break;
            case OK:
                // we can start the call now.
                requestOrchestrator.executeNow(call);
                break;
            case NO_TOKENS:
                // request for the token already failed so just fail now.
                requestOrchestrator.failWithNoTokens(call);
                break;
            default:
                break;
        }
    }

    private void ensureLoginCallCreatorSet() {
        if(loginCallCreator == null) {
            throw new IllegalStateException("SpsLoginCall must be set.");
        }
    }

    //endregion

    //region Response handlers

    @Override
    public <T> void onCallSuccess(SpsCall<T, ?> spsCall, T responsePayload, String accessToken) {
        // An empty or null token from the response leaves the stored token unchanged.
        storeOttToken(accessToken);
        spsCall.getCallback().onSuccess(responsePayload);
    }

    @Override
    public void onCallFailure(SpsCall spsCall, SpsError spsError) {
        // Marking the token missing makes executeAsync queue this call and start a fresh login, so
        // the call is retried once a new token arrives.
        if (isTokenExpiredError(spsError)) {
            tokenStateRepository.markOttTokenMissing();
            executeAsync(spsCall);
        } else {
            spsCall.getCallback().onError(spsError);
        }
    }

    /**
     * Called by token renewal callback logic.
     *
     * @param accessToken the new token to persist
     */
    @Override
    public synchronized void onLoginSuccess(final String accessToken) {
        tokenStateRepository.storeOttToken(accessToken);
        // The token is stored before the retry so the state is OK when the pending calls run.
        requestOrchestrator.retryPendingCalls();
    }

    @Override
    public void onLoginFailure(SpsError spsError) {
        // This sets NO_OTT_TOKEN rather than NO_TOKENS, so the next request will attempt another
        // login.
        tokenStateRepository.markOttTokenMissing();
        requestOrchestrator.failPendingCalls(spsError);
    }

    @Override
    public void onLoginFailureWebTokenInvalid(SpsError spsError) {
        // With NO_TOKENS, later requests fail immediately until the auth token becomes available
        // again.
        tokenStateRepository.clearAllTokens();
        requestOrchestrator.failPendingCalls(spsError);
    }

    @Override
    public void onLogout() {
        tokenStateRepository.clearAllTokens();
    }

    void queueLogoutCall(SpsCall<SpsLogoutResponsePayload, ?> spsCall) {
        if (tokenStateRepository.getState() == SpsTokenAvailabilityState.OK) {
            requestOrchestrator.retryCall(spsCall);
        }
    }

    //endregion

    /**
     * Check to see if the error we have received indicates that our OTT token has expired.
     *
     * @param error the object that represents the error we have received
     * @return true if the error code is related to a expired OTT token
     */
    private boolean isTokenExpiredError(SpsError error) {
        // Only server errors with code OVP_00006 or OVP_00007 count as an expired token; a null
        // status code would throw.
        return error instanceof SpsServerError &&
            ((((SpsServerError) error).getStatusCode().equals("OVP_00006") || ((SpsServerError) error).getStatusCode().equals("OVP_00007")));
    }

    private void storeOttToken(String token) {
        if (TextUtils.isNotEmpty(token)) {
            tokenStateRepository.storeOttToken(token);
        }
    }

    private SpsCall createOttLoginCall() {
        // The login payload is rebuilt on each call, using the current web OAuth token from the
        // account manager.
        SpsLoginRequestPayloadBuilder builder = new SpsLoginRequestPayloadBuilder(accountManager.getWebOAuthToken(),
                firstLoginField, secondLoginField, thirdLoginField,
                fourthLoginField, fifthLoginField, sixthLoginField,
                seventhLoginField, eighthLoginField);
        SpsLoginCallback callback = new SpsLoginCallback(this, errorParser);
        return loginCallCreator.createSpsLoginCall(builder.build(), callback);
    }
}
