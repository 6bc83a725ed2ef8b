/*
 * Wraps the VgDrmManager object in three DRM stages (initialization, activation and secure
 * session), each with a request callback object and a listener. Adding a listener records it,
 * submits the stage's request through requestDrm, and reports success at once when the DRM is
 * already far enough along. State-change broadcasts pass through handleStateChange to setDrmState,
 * which orders the new state against the cached drmState. It then either notifies the listener of
 * the reached stage or releases every stage above the new state. Each request's completed flag
 * records whether its onDrmReady has fired, so entering a state resubmits an unfinished request.
 * When getCiscoDrm returns null, no request objects are created and the DRM-facing methods only
 * log or return empty or false results.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sky.playerframework.player.coreplayer.common.exception.DrmStateException;
import com.sky.playerframework.player.coreplayer.drm.impl.CatalogInitTask;

class DrmManager implements com.sky.playerframework.player.coreplayer.api.drm.DrmManager {
    /**
     * Shared instance built by the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private static DrmManager instance;

    private Context appContext;
    /**
     * Request objects for the three stages. Each instance's inherited toString is the token name
     * used with requestDrm, release and releaseToken, so the same object must be used both to
     * submit and to release.
     */
    private DrmRequestCallback initializeRequest;
    private DrmRequestCallback activateRequest;
    private DrmRequestCallback secureSessionRequest;
    /**
     * Stops registerReceiver from adding the receiver twice; unregisterReceiver clears it so a
     * later addActivationListener registers again.
     */
    private boolean receiverRegistered;
    /**
     * Provider handed to the DRM for activation; it is set once through setSessionChecker and must
     * be present before addCallback.
     */
    private com.sky.playerframework.player.coreplayer.api.drm.DrmSessionChecker activationDataProvider;

    private VgDrmManager cisco;
    private com.sky.playerframework.player.coreplayer.api.drm.ActivationListener initializationListener;
    private com.sky.playerframework.player.coreplayer.api.drm.DrmCallback activationListener;
    private com.sky.playerframework.player.coreplayer.api.drm.ProximityListener secureSessionListener;
    /**
     * Last state seen, compared with each broadcast state to tell an upward move from a downward
     * one; it is re-read from the DRM when an activation listener is added or clients are
     * released.
     */
    private VgDrmManager.DrmState drmState;
    /**
     * Device name read while the DRM was last ready, returned by getDrmVersion when it is not; it
     * stays null until the first ready read.
     */
    private String sessionId;
    private com.sky.playerframework.player.coreplayer.api.drm.DrmErrorListener deactivationListener;
    private BroadcastReceiver receiver;

    /**
     * The first call fixes the context and DRM object used for the life of the instance.
     */
    public static DrmManager getInstance(final Context context) {
        if (instance == null) {
            instance = new DrmManager(context);
        }
        return instance;
    }

    /**
     * Keeps the application context so the long-lived instance holds no shorter-lived one. The
     * request objects are created only when a DRM object exists, which is why later methods test
     * cisco before using them.
     */
    DrmManager(final Context context) {
        appContext = context.getApplicationContext();
        cisco = getCiscoDrm(context);
        if (cisco != null) {
            drmState = cisco.getState();
            initializeRequest = createInitializeRequest();
            activateRequest = createActivateRequest();
            secureSessionRequest = createSecureSessionRequest();
        }
    }

    /**
     * Overridable factories for the request objects. Overrides must return these inner types or
     * subclasses of them, because the notify and release methods cast the fields back to them.
     */
    protected InitializeRequest createInitializeRequest() {
        return new InitializeRequest();
    }

    protected ActivateRequest createActivateRequest() {
        return new ActivateRequest();
    }

    protected SecureSessionRequest createSecureSessionRequest() {
        return new SecureSessionRequest();
    }

    /**
     * Overridable source of the DRM object; a null result leaves the whole manager inert.
     */
    protected VgDrmManager getCiscoDrm(final Context context) {
        return VgDrmManager.getInstance(context);
    }

    @Override
    public void addActivationListener(final com.sky.playerframework.player.coreplayer.api.drm.ActivationListener listener) {
        if (cisco != null) {
            if (initializeRequest == null) {
                throw new DrmStateException("DrmInterface.requestDrmInitialization initialization client not created.");
            }

            // Refreshing the cached state here makes the next broadcast compare against the DRM's
            // current state.
            drmState = cisco.getState();
            initializationListener = listener;
            // The receiver is registered before submitting, so state changes caused by the request
            // reach setDrmState.
            registerReceiver();

            // Sampled before the request, so an already ready DRM calls onActivated straight away;
            // otherwise onActivated comes later from the INITIALIZED broadcast through
            // notifyInitialized.
            boolean ready = isReady();

            Log.d("SPF_DRM", "requesting initialization");
            cisco.requestDrm(new CatalogInitTask(initializeRequest.toString(), null, initializeRequest));

            if (ready) {
                initializationListener.onActivated();
            }
        }
    }

    @Override
    public void addCallback(final com.sky.playerframework.player.coreplayer.api.drm.DrmCallback callback) {
        // Throws DrmStateException unless setSessionChecker was called first; the provider is
        // passed to the DRM before the activation request goes out.
        if (cisco != null) {
            if (activationDataProvider == null) {
                throw new DrmStateException("DrmInterface.requestDrmActivation provider must be set before requesting activation");
            }

            if (activateRequest == null) {
                throw new DrmStateException("DrmInterface.requestDrmActivation activation client not created.");
            }

            // Sampled before the request, so an already active DRM reports onSuccess immediately;
            // otherwise success arrives through the ACTIVATED broadcast, which needs the receiver
            // registered by addActivationListener.
            boolean active = isActive();

            activationListener = callback;
            cisco.setActivationInterface(activationDataProvider);

            Log.d("SPF_DRM", "requesting activation");
            cisco.requestDrm(new CatalogInitTask(activateRequest.toString(), null, activateRequest));

            if (active) {
                activationListener.onSuccess();
            }
        }
    }

    @Override
    public void addErrorListener(com.sky.playerframework.player.coreplayer.api.drm.DrmErrorListener listener) {
        // When the DRM is ready, deactivation is forced and reported at once. Otherwise a one-off
        // request is submitted, which forces deactivation once it is ready or reports the mapped
        // initialization error through onDrmError.
        if (cisco != null) {
            deactivationListener = listener;
            if (isReady()) {
                Log.d("SPF_DRM", "Forcing DRM to deactivate");
                cisco.forceDeactivate();
                deactivationListener.onDrmReady();
            } else {
                Log.d("SPF_DRM", "Initializing DRM for deactivation");
                DrmRequestCallback deactivationRequest = new DrmRequestCallback() {
                    @Override
                    public void onDrmReady(Object requestData) {
                        Log.d("SPF_DRM", "Forcing DRM to deactivate");
                        cisco.forceDeactivate();
                        // Inside the anonymous class, toString belongs to this request object, so
                        // the token released is the one it was submitted under below.
                        cisco.release(toString());
                        deactivationListener.onDrmReady();
                    }

                    @Override
                    public void onDrmInitializeError(Object requestData, VgDrmManager.DrmError errorState, int errorStatus, int extendedErrorStatus) {
                        com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode initializationError = DrmErrorMapper.toInitializationError(errorStatus);
                        deactivationListener.onDrmError(initializationError, errorStatus);
                    }

                    @Override
                    public boolean requiresDrmReady(Object requestData) {
                        return false;
                    }

                    @Override
                    public boolean requiresDrmSession(Object requestData) {
                        return false;
                    }
                };
                cisco.requestDrm(new CatalogInitTask(deactivationRequest.toString(), null, deactivationRequest));
            }
        }
    }

    @Override
    public void release() {
        Log.d("SPF_DRM", "close() called with: ");
        releaseClients(false);
    }

    /**
     * With forced false, as release passes, the receiver is unregistered and the initialization
     * listener cleared. With forced true both stay, while the activation and secure-session
     * listeners are cleared either way. Tokens are released only for stages that have a listener.
     */
    private void releaseClients(boolean forced) {
        if (cisco != null) {
            if (!forced) {
                unregisterReceiver();
            }

            if (initializationListener != null && initializeRequest != null) {
                Log.d("SPF_DRM", "releasing initialization client");
                cisco.releaseToken(initializeRequest.toString(), forced);

                if (!forced) {
                    initializationListener = null;
                }
            }

            if (activationListener != null && activateRequest != null) {
                Log.d("SPF_DRM", "releasing activation client");
                cisco.releaseToken(activateRequest.toString(), forced);

                activationListener = null;
            }

            if (secureSessionListener != null && secureSessionRequest != null) {
                Log.d("SPF_DRM", "releasing secure session client");
                cisco.releaseToken(secureSessionRequest.toString(), forced);

                secureSessionListener = null;
            }

            // Re-reads the DRM state so the next broadcast is compared against the state after the
            // release.
            drmState = cisco.getState();
        }
    }

    @Override
    public void setSessionChecker(final com.sky.playerframework.player.coreplayer.api.drm.DrmSessionChecker checker) {
        Log.d("SPF_DRM", "setDrmActivationDataProvider() called with: activationDataProvider = [" + checker + "]");
        if (cisco != null) {
            if (activationDataProvider != null) {
                throw new DrmStateException("DrmInterface.setDrmActivationDataProvider provider already set ");
            }
            activationDataProvider = checker;
        }
    }

    @Override
    public void removeSessionChecker(final com.sky.playerframework.player.coreplayer.api.drm.DrmSessionChecker checker) {
        Log.d("SPF_DRM", "clearDrmActivationDataProvider() called with: activationDataProvider = [" + checker + "]");
        if (cisco != null) {
            // The DRM's activation interface is cleared whatever checker is passed. The stored
            // provider is dropped and the activation token released only when the passed instance
            // is the one that was set.
            cisco.setActivationInterface((com.sky.playerframework.player.coreplayer.api.drm.DrmSessionChecker) null);
            if (activationDataProvider == checker) {
                activationDataProvider = null;
                if (activationListener != null && activateRequest != null) {
                    Log.d("SPF_DRM", "releasing activation client");
                    cisco.release(activateRequest.toString());

                    activationListener = null;
                }
            }
        }
    }

    @Override
    public String getDrmVersion() {
        // Stays empty when there is no DRM object.
        String result = "";
        if (cisco != null) {
            // Falls back to the value cached the last time DRM was ready.
            if (isReady()) {
                result = cisco.getDeviceName();
                sessionId = result;
            } else {
                result = sessionId;
            }
        }
        return result;
    }

    @Override
    public boolean isReady() {
        // Ready covers INITIALIZED, ACTIVATING and every active state, so an activated DRM also
        // counts as ready.
        return cisco != null && (
                cisco.getState() == VgDrmManager.DrmState.INITIALIZED
                        || cisco.getState() == VgDrmManager.DrmState.ACTIVATING
                        || isActive()
        );
    }

    @Override
    public boolean isActive() {
        // Active covers ACTIVATED and both secure states, including ACTIVATING_SECURE while it is
        // still in progress.
        return cisco != null && (
                cisco.getState() == VgDrmManager.DrmState.ACTIVATED
                        || cisco.getState() == VgDrmManager.DrmState.ACTIVATING_SECURE
                        || cisco.getState() == VgDrmManager.DrmState.ACTIVATED_SECURE
        );
    }

    protected void registerReceiver() {
        if (!receiverRegistered) {
            Log.d("SPF_DRM", "registering broadcast receiver");
            IntentFilter filter = createReceiverFilter();
            // LocalBroadcastManager delivers only broadcasts sent within this process.
            android.support.v4.content.LocalBroadcastManager.getInstance(appContext).registerReceiver(getReceiver(), filter);
            receiverRegistered = true;
        }
    }

    protected void unregisterReceiver() {
        Log.d("SPF_DRM", "unregistering broadcast receiver");
        // Removes the same cached receiver object that registerReceiver added.
        android.support.v4.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getReceiver());
        receiverRegistered = false;
    }

    private IntentFilter createReceiverFilter() {
        // Both this action and this category are required; onReceive checks them again before
        // acting.
        IntentFilter filter = new IntentFilter("com.welravel.nexplayerdrm.drm.action.CISCO_DRM_ACTION_NOTIFICATION");
        filter.addCategory("com.welravel.nexplayerdrm.drm.category.CISCO_DRM_STATE_CHANGE");
        return filter;
    }

    /**
     * Built once and reused, so unregistering always refers to the object that was registered.
     */
    BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("SPF_DRM", "onReceive");
                    if (intent.getAction().equals("com.welravel.nexplayerdrm.drm.action.CISCO_DRM_ACTION_NOTIFICATION") &&
                            intent.getCategories().contains("com.welravel.nexplayerdrm.drm.category.CISCO_DRM_STATE_CHANGE")) {
                        handleStateChange(intent);
                    }
                }
            };
        }
        return receiver;
    }

    private void handleStateChange(final Intent intent) {
        Log.d("SPF_DRM", "DRM state change");
        // The new state comes from the DrmStatusInfo parcelable extra carried by the broadcast.
        DrmStatusInfo status = intent.getParcelableExtra("com.welravel.nexplayerdrm.drm.extra.CISCO_DRM_EXTRA_DRM_STATE");
        setDrmState(status.getType());
    }

    private void setDrmState(VgDrmManager.DrmState state) {
        Log.d("SPF_DRM", "setDrmState() called with: ciscoDrmState = [" + state + "]");
        // A repeated broadcast of the cached state does nothing. drmState is updated before
        // exiting states because exitStatesUpTo reads it as the lower loop bound.
        if (state != drmState) {
            VgDrmManager.DrmState current = drmState;
            drmState = state;
            // Direction follows enum declaration order. A move down exits each state from the old
            // one to just above the new one. A move up enters only the new state, so a jump from
            // below INITIALIZED straight to ACTIVATED notifies only the activation listener.
            if (state.compareTo(current) < 0) {
                exitStatesUpTo(current);
            } else {
                enterState(state);
            }
        }
    }

    private void enterState(VgDrmManager.DrmState state) {
        // Only these three states have listeners to notify; any other state reached causes no
        // call.
        if (state == VgDrmManager.DrmState.INITIALIZED) {
            notifyInitialized();
        } else if (state == VgDrmManager.DrmState.ACTIVATED) {
            notifyActivated();
        } else if (state == VgDrmManager.DrmState.ACTIVATED_SECURE) {
            notifySecureSession();
        }
    }

    // Leaves every state above the new one, from the given state downwards.
    private void exitStatesUpTo(VgDrmManager.DrmState state) {
        VgDrmManager.DrmState[] states = VgDrmManager.DrmState.values();
        // Walks ordinals downward from the old state to one above the new state, which drmState
        // already holds. For a drop from ordinal 5 to ordinal 2, the states at 5, 4 and 3 are
        // exited in that order.
        for (int i = state.ordinal(); i > drmState.ordinal(); i--) {
            exitState(states[i]);
        }
    }

    private void exitState(VgDrmManager.DrmState state) {
        // Mirrors enterState: only the three listener states have release work.
        if (state == VgDrmManager.DrmState.INITIALIZED) {
            releaseInitialization();
        } else if (state == VgDrmManager.DrmState.ACTIVATED) {
            releaseActivation();
        } else if (state == VgDrmManager.DrmState.ACTIVATED_SECURE) {
            releaseSecureSession();
        }
    }

    private void notifyInitialized() {
        // Tells the listener first, then resubmits the initialization request if its onDrmReady
        // has not fired since the last reset or error.
        if (initializationListener != null) {
            initializationListener.onActivated();
            if (!((InitializeRequest) initializeRequest).isCompleted()) {
                cisco.requestDrm(new CatalogInitTask(initializeRequest.toString(), null, initializeRequest));
            }
        }
    }

    private void notifyInitializationError(com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode error, int errorStatus) {
        if (initializationListener != null) {
            Log.d("SPF_DRM", "Notify callback with initialization error: '" + error + "'");
            initializationListener.onActivationError(error, errorStatus);
        }
    }

    private void releaseInitialization() {
        // Resets the completion flag so the next INITIALIZED resubmits the request, then reports
        // onDeactivated and releases the token; the listener stays set for a later initialization.
        if (initializationListener != null) {
            ((InitializeRequest) initializeRequest).reset();
            initializationListener.onDeactivated();
            cisco.release(initializeRequest.toString());
        }
    }

    private void notifyActivated() {
        // Same pattern as notifyInitialized, applied to the activation listener and request.
        if (activationListener != null) {
            activationListener.onSuccess();
            if (!((ActivateRequest) activateRequest).isCompleted()) {
                cisco.requestDrm(new CatalogInitTask(activateRequest.toString(), null, activateRequest));
            }
        }
    }

    private void notifyActivationError(com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode error, int errorStatus) {
        if (activationListener != null) {
            Log.d("SPF_DRM", "Notify callback with activation error: '" + error + "'");
            activationListener.onFailure(error, errorStatus);
        }
    }

    private void releaseActivation() {
        // Resets the request, reports onCancel and releases its token, keeping the listener for a
        // later activation.
        if (activationListener != null) {
            ((ActivateRequest) activateRequest).reset();
            activationListener.onCancel();
            cisco.release(activateRequest.toString());
        }
    }

    private void notifySecureSession() {
        // Same pattern for the secure-session stage, reporting onProximityChecked.
        if (secureSessionListener != null) {
            secureSessionListener.onProximityChecked();
            if (!((SecureSessionRequest) secureSessionRequest).isCompleted()) {
                cisco.requestDrm(new CatalogInitTask(secureSessionRequest.toString(), null, secureSessionRequest));
            }
        }
    }

    private void notifySecureSessionError(com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError error, int errorStatus) {
        if (secureSessionListener != null) {
            Log.d("SPF_DRM", "Notify callback with secure session error: '" + error + "'");
            secureSessionListener.onProximityError(error, errorStatus);
        }
    }

    private void releaseSecureSession() {
        // Resets the request, reports onProximityLost and releases its token.
        if (secureSessionListener != null) {
            ((SecureSessionRequest) secureSessionRequest).reset();
            secureSessionListener.onProximityLost();
            cisco.release(secureSessionRequest.toString());
        }
    }

    /**
     * Completion flag shared by the three requests. onDrmReady sets it, while an error callback or
     * a reset on leaving the stage clears it.
     */
    class RequestState {
        boolean completed;

        boolean isCompleted() {
            return completed;
        }

        void reset() {
            completed = false;
        }
    }

    /**
     * Answers false to both requirement queries; the activation and secure-session requests both
     * answer true for readiness.
     */
    class InitializeRequest extends RequestState implements DrmRequestCallback {

        @Override
        public void onDrmReady(Object requestData) {
            Log.d("SPF_DRM", "InitializeDrmRequest.onDrmReady");
            completed = true;
        }

        @Override
        public void onDrmInitializeError(Object requestData, VgDrmManager.DrmError errorState, int errorStatus, int extendedErrorStatus) {
            Log.d("SPF_DRM", "InitializeDrmRequest.onDrmInitializeError() called with: requestData = [" + requestData + "], errorState = [" + errorState + "], errorStatus = [" + errorStatus + "], extendedErrorStatus = [" + extendedErrorStatus + "]");
            completed = false;
            // An error is reported only while the DRM is not ready and only when the mapper
            // classes it as an initialization failure; otherwise it just clears the completion
            // flag.
            if (!isReady() && DrmErrorMapper.isInitializationFailure(errorState, errorStatus)) {
                com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode error = DrmErrorMapper.toInitializationError(errorStatus);
                notifyInitializationError(error, errorStatus);
            }
        }

        @Override
        public boolean requiresDrmReady(Object requestData) {
            return false;
        }

        @Override
        public boolean requiresDrmSession(Object requestData) {
            return false;
        }
    }

    class ActivateRequest extends RequestState implements DrmRequestCallback {
        @Override
        public void onDrmReady(Object requestData) {
            Log.d("SPF_DRM", "ActivateDrmRequest.onDrmReady");
            completed = true;
        }

        @Override
        public void onDrmInitializeError(Object requestData, VgDrmManager.DrmError errorState, int errorStatus, int extendedErrorStatus) {
            Log.d("SPF_DRM", "onDrmInitializeError() called with: requestData = [" + requestData + "], errorState = [" + errorState + "], errorStatus = [" + errorStatus + "], extendedErrorStatus = [" + extendedErrorStatus + "]");
            completed = false;
            // Only errors the mapper classes as activation errors reach the activation listener;
            // the rest only clear the flag.
            if (DrmErrorMapper.isActivationError(errorState)) {
                com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode error = DrmErrorMapper.toActivationError(errorStatus);
                notifyActivationError(error, errorStatus);
            }
        }

        @Override
        public boolean requiresDrmReady(Object requestData) {
            return true;
        }

        @Override
        public boolean requiresDrmSession(Object requestData) {
            return false;
        }
    }

    class SecureSessionRequest extends RequestState implements DrmRequestCallback {

        private boolean peerDeviceCheck;

        @Override
        public void onDrmReady(Object requestData) {
            Log.d("SPF_DRM", "SecureSessionDrmRequest.onDrmReady");
            completed = true;
        }

        @Override
        public void onDrmInitializeError(Object requestData, VgDrmManager.DrmError errorState, int errorStatus, int extendedErrorStatus) {
            Log.d("SPF_DRM", "onDrmInitializeError() called with: requestData = [" + requestData + "], errorState = [" + errorState + "], errorStatus = [" + errorStatus + "], extendedErrorStatus = [" + extendedErrorStatus + "]");
            completed = false;
            // Session errors are mapped to secure-session errors. Otherwise, an activation error
            // is reported as peer device not activated, with a fixed status code, and only when
            // peerDeviceCheck is set.
            if (DrmErrorMapper.isSessionError(errorState)) {
                com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError error = DrmErrorMapper.toSecureSessionError(errorStatus);
                notifySecureSessionError(error, errorStatus);
            } else {
                if (peerDeviceCheck && DrmErrorMapper.isActivationError(errorState)) {
                    notifySecureSessionError(com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError.SECURE_SESSION_ERROR_PEER_DEVICE_NOT_ACTIVATED, -35651531);
                }
            }
        }

        @Override
        public boolean requiresDrmReady(Object requestData) {
            return true;
        }

        @Override
        public boolean requiresDrmSession(Object requestData) {
            return true;
        }
    }

}
