/*
 * Drives one DRM engine controller through a state machine on behalf of queued catalog requests.
 * requestDrm counts each distinct token as a user and answers at once if the current state already
 * suits the request. Otherwise it queues the request and calls resumeFromState, which starts only
 * the next step needed. Results from the engine's service-binding and secure-session broadcasts
 * and from activation callbacks move the state on, and each change delivers the queued requests it
 * satisfies and is broadcast locally. An error accepted for the current state fails every queued
 * request and drops its token, and once no tokens remain the DRM is shut down or restarted.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solvolia.vgdrm.api.base.VGDrmActivationException;
import com.solvolia.vgdrm.api.base.VGDrmBaseException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.base.VGDrmInitializationException;
import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionException;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionStatus;
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfigBuilder;
import com.sky.playerframework.player.coreplayer.api.drm.DrmIdentity;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSession;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSessionChecker;
import com.sky.playerframework.player.coreplayer.drm.impl.CatalogInitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class VgDrmManager implements ServiceConnection, VGDrmOnActivationListener, DrmSession
{
	private static final String LOG_TAG = "SPF_DRM";

	/**
	 * Created on the first getInstance call and reused after that, so the context passed to later
	 * calls is ignored.
	 */
	private static VgDrmManager instance;
	private final Context appContext;

	private BroadcastReceiver receiver;

	/**
	 * Requests waiting for a suitable state; they leave the list when a state change delivers them
	 * or an error fails them.
	 */
	private List<CatalogInitTask> pendingRequests;
	/**
	 * Reset to NO_ERROR on every real state change, so setErrorState assigns it only after its own
	 * state change.
	 */
	private DrmError lastError = DrmError.NO_ERROR;
	private DrmState state;
	/**
	 * Set true by shutDown(true). It makes initializeDrm call initDrm instead of binding the
	 * service, and makes onInitializationResult retry on its accepted non-zero code.
	 */
	private boolean restarting;
	/**
	 * Works as a reference count of callers: shutDown runs only when a removal empties this set.
	 */
	private Set<String> activeTokens;

	private Handler handler;

	/**
	 * Fetched again by configureDrm at each initialisation; open, getDeviceName and the listener
	 * calls use this copy.
	 */
	private VGDrmController controller;
	private DrmSessionChecker activationInterface;
	/**
	 * Peer for the secure session: its session id is used as the peer IP and its max-sessions
	 * value as the port.
	 */
	private DrmIdentity peerInfo;
	private VGDrmSecureSession secureSession;

	private DrmConfigBuilder configBuilder;
	private boolean receiverRegistered;

	/**
	 * Counts domain-mismatch retries against retryLimit. retryLimit starts at 0, so no retry
	 * happens until setRetryLimit raises it.
	 */
	private int retryCount;
	private int retryLimit;

	VgDrmManager(Context context, Handler handler)
	{
		// The application context outlives any activity passed in, which matters because the
		// instance is shared.
		appContext = context.getApplicationContext();
		pendingRequests = new ArrayList<>();
		state = DrmState.INACTIVE;
		activeTokens = new HashSet<>();
		this.handler = handler;
	}

	static VgDrmManager getInstance(Context context)
	{
		// Creation is lazy and takes no lock. new Handler() binds to the calling thread's Looper,
		// so the first call must come from a thread that has one.
		if (instance == null)
		{
			instance = new VgDrmManager(context, new Handler());
		}

		return instance;
	}

	/**
	 * When activated, asks the engine to deactivate and drops to INITIALIZED. Only one engine
	 * error code sends the state to INACTIVE instead; any other failure is logged and still ends
	 * in INITIALIZED. In INITIALIZED or ACTIVATING it does nothing, and in any other state it
	 * throws.
	 */
	synchronized void forceDeactivate()
	{
		if (isActivated())
		{
			DrmState newState = DrmState.INITIALIZED;

			try
			{
				controller.deactivateDevice();
			}
			catch (VGDrmBaseException e)
			{
				Log.e(LOG_TAG, "CiscoDrmWrapper : forceDeactivateDevice exception ", e);
				if (e.getErrorCode() == -32505348)
				{
					newState = DrmState.INACTIVE;
				}
			}

			setDrmState(newState, -1, -1);
		}
		else if (!isInitializedOrActivating())
		{
			throw new RuntimeException("DRM must be Initialized before requesting deactivation");
		}
	}

	private boolean isActivated()
	{
		// Also asks the engine itself, so a device the engine already reports as activated counts
		// even while the state is INITIALIZED.
		return state.equals(DrmState.ACTIVATED) || state.equals(DrmState.ACTIVATING_SECURE) || state.equals(DrmState.ACTIVATED_SECURE) || controller.isDeviceActivated();
	}

	private boolean isInitializedOrActivating()
	{
		return state.equals(DrmState.INITIALIZED) || state.equals(DrmState.ACTIVATING) || isActivated();
	}

	/**
	 * A token already in activeTokens is ignored with no callback. For example, a ready-only
	 * request arriving in ACTIVATED is answered at once. A session-needing request is queued
	 * instead, and resumeFromState(-1) then opens a secure session; -1 is also a status that
	 * handleInitStatus accepts.
	 */
	synchronized public void requestDrm(CatalogInitTask request)
	{
		if (isTokenUnused(request.getToken()))
		{
			addActiveToken(request.getToken());


			if (isReadyForRequest(request))
			{
				request.getCallback().onDrmReady(request.getRequest());
			}
			else
			{
				pendingRequests.add(request);
				resumeFromState(-1);
			}
		}
	}

	/**
	 * An unchanged state does nothing, so flushes and broadcasts never repeat. States reached
	 * through an error fallback also flush, before handleError fails whatever is left.
	 */
	private void setDrmState(DrmState state, int status, int extendedStatus)
	{
		if (!state.equals(this.state))
		{
			Log.d(LOG_TAG, "CiscoDrmWrapper : setDRMState : setDRMStateSetting DRM state to " + state);
			this.state = state;
			lastError = DrmError.NO_ERROR;
			if (DrmState.INITIALIZED.equals(this.state))
			{
				flushInitializedRequests();
			}
			else if (DrmState.ACTIVATED.equals(this.state))
			{
				flushActivatedRequests();
			}
			else if (DrmState.ACTIVATED_SECURE.equals(this.state))
			{
				flushSecureRequests();
			}
			notifyStateChanged(state, status, extendedStatus);
		}
	}

	protected void notifyStateChanged(DrmState drmState, int errorStatus, int errorExtendedStatus)
	{
		// Sent through the app-local broadcast manager, so only receivers in this process see it.
		// Callers pass -1 for statuses when there is no engine code.
		Intent intent = new Intent("com.welravel.nexplayerdrm.drm.action.CISCO_DRM_ACTION_NOTIFICATION");
		intent.addCategory("com.welravel.nexplayerdrm.drm.category.CISCO_DRM_STATE_CHANGE");
		intent.putExtra("com.welravel.nexplayerdrm.drm.extra.CISCO_DRM_EXTRA_DRM_STATE", new DrmStatusInfo(drmState, errorStatus, errorExtendedStatus));
		getBroadcastManager().sendBroadcast(intent);
	}

	private LocalBroadcastManager getBroadcastManager()
	{
		return LocalBroadcastManager.getInstance(appContext);
	}

	/**
	 * An error that does not fit the current state is logged and ignored, and false is returned.
	 * applyErrorState runs first because its state change clears lastError.
	 */
	private boolean setErrorState(DrmError errorState, int errorStatus, int errorExtendedStatus)
	{
		boolean isValidErrorState = isErrorValidForState(errorState);
		if (isValidErrorState)
		{
			Log.d(LOG_TAG, "setDRMErrorState : Setting DRM state to " + errorState);
			applyErrorState(errorState);
			this.lastError = errorState;
			handleError(errorState, errorStatus, errorExtendedStatus);
		}
		else
		{
			Log.d(LOG_TAG, "setDRMErrorState valled with error that is invalid for current state, current state = " + getState() + " error state = " + errorState);
		}
		return isValidErrorState;
	}

	/**
	 * NO_ERROR has no case, so it is never valid.
	 */
	private boolean isErrorValidForState(DrmError errorState)
	{
		boolean isValidErrorState = false;
		switch (errorState)
		{
			case INITIALIZATION_ERROR:
				isValidErrorState = getState() == DrmState.INITIALIZING;
				break;
			case TOKEN_ERROR:
			case ACTIVATION_ERROR:
				isValidErrorState = getState() == DrmState.ACTIVATING;
				break;
			case PROXIMITY_ERROR:
			case SECURE_SESSION_ERROR:
				isValidErrorState = getState() == DrmState.ACTIVATING_SECURE || getState() == DrmState.ACTIVATED_SECURE;
				break;
		}
		return isValidErrorState;
	}

	/**
	 * Each error steps back one stage. For example, ACTIVATION_ERROR from ACTIVATING moves to
	 * INITIALIZED, which first delivers queued requests needing neither DRM ready nor a session;
	 * failPendingRequests then fails the rest.
	 */
	private void applyErrorState(DrmError errorState)
	{
		switch (errorState)
		{
			case INITIALIZATION_ERROR:
				setDrmState(DrmState.INACTIVE, -1, -1);
				break;
			case TOKEN_ERROR:
			case ACTIVATION_ERROR:
				setDrmState(DrmState.INITIALIZED, -1, -1);
				break;
			case PROXIMITY_ERROR:
			case SECURE_SESSION_ERROR:
				setDrmState(DrmState.ACTIVATED, -1, -1);
				break;
		}
	}

	/**
	 * ACTIVATED only opens a secure session when a queued request needs one. INITIALIZING,
	 * ACTIVATING and ACTIVATING_SECURE are mid-step, so nothing starts until their results arrive.
	 */
	private void resumeFromState(int errorStatus)
	{
		Log.d(LOG_TAG, String.format("DRM Init:%s, state:%s", isInactiveOrError(), getState()));
		switch (this.state)
		{
			case INACTIVE:
				registerReceiver();
				if (hasPendingRequests())
				{
					initializeDrm();
				}
				break;
			case INITIALIZED:
				if (hasInitializableRequest())
				{
					handleInitStatus(errorStatus);
				}
				break;
			case ACTIVATED:
				if (hasActivatableRequest())
				{
					startSecureSession();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Moves to INITIALIZING before touching the engine, so handleServiceBinding accepts the later
	 * binding broadcast. Both a failed bind and an init exception are valid INITIALIZATION_ERRORs
	 * here.
	 */
	synchronized private void initializeDrm()
	{
		Log.d(LOG_TAG, "initializeDrm()");
		setDrmState(DrmState.INITIALIZING, -1, -1);
		configureDrm();
		try
		{
			// A restart never unbinds the service, so it re-initialises the engine directly
			// instead of binding again.
			if (restarting)
			{
				controller.initDrm(appContext);
			}
			else if (!controller.bindVGDrmService(appContext, this))
			{
				reportInitError();
			}
		}
		catch (VGDrmInitializationException e)
		{
			Log.e(LOG_TAG, "DRM initialisation exception: " + e.getMessage());
			reportInitError();
		}
	}

	private void reportInitError()
	{
		setErrorState(DrmError.INITIALIZATION_ERROR, -1, -1);
	}

	/**
	 * Accepts 0, the non-zero code onInitializationResult also accepts, and -1 for an unknown
	 * status. Any other value raises INITIALIZATION_ERROR, which is only applied while
	 * INITIALIZING; from INITIALIZED it is logged and dropped.
	 */
	private void handleInitStatus(int errorStatus)
	{
		if (errorStatus == 0 || errorStatus == 2114978302 || errorStatus == -1)
		{

			// An engine that reports itself activated skips activation, and resumeFromState may
			// then open a secure session. Otherwise the state becomes ACTIVATING and this
			// DrmSession is handed to the session checker.
			if (isDeviceActivated())
			{
				setDrmState(DrmState.ACTIVATED, errorStatus, -1);
				resumeFromState(errorStatus);
			}
			else
			{
				setDrmState(DrmState.ACTIVATING, -1, -1);
				if (!requestActivationToken())
				{
					// A false result, including when no checker is set, becomes TOKEN_ERROR -100.
					// That error is valid because the state is now ACTIVATING.
					setTokenError(-100);
				}
			}
		}
		else
		{
			setErrorState(DrmError.INITIALIZATION_ERROR, errorStatus, -1);
		}
	}

	private boolean hasPendingRequests()
	{
		return pendingRequests.size() > 0;
	}

	private boolean hasInitializableRequest()
	{
		for (CatalogInitTask request : pendingRequests)
		{
			if (request.getCallback().requiresDrmReady(request.getRequest()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Used only in the log line of resumeFromState.
	 */
	private boolean isInactiveOrError()
	{
		return state.equals(DrmState.INACTIVE) || !lastError.equals(DrmError.NO_ERROR);
	}

	/**
	 * Asks the factory on every call. configureDrm caches the result, while isDeviceActivated and
	 * shutDown call this again.
	 */
	protected VGDrmController getVGDrmController()
	{
		return VGDrmFactory.getInstance().getVGDrmController();
	}

	/**
	 * A configuration failure is logged and swallowed, so initialisation still goes ahead.
	 */
	private void configureDrm()
	{
		controller = getVGDrmController();
		Log.e(LOG_TAG, "DRM version = " + controller.getDrmVersion());

		try
		{
			HashMap<String, String> drmParams = DrmDownloadConfig.buildConfigMap(appContext, configBuilder);
			controller.setConfiguration(appContext, drmParams);
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "Attempted to set config after setup:" + e.getMessage());
		}
	}

	/**
	 * The initialisation listener is cleared first. While restarting, the accepted non-zero code
	 * re-posts initializeDrm instead of finishing. Otherwise restarting ends: 0 or that code moves
	 * to INITIALIZED and resumes, and anything else is an INITIALIZATION_ERROR, which is valid
	 * because handleServiceBinding only calls this while INITIALIZING.
	 */
	private void onInitializationResult(int result)
	{
		Log.e(LOG_TAG, "onInitializationResult: status " + result + ", unique device name:" + getDeviceName());

		controller.setOnInitializationListener(null);
		if (restarting && result == 2114978302)
		{
			retryInitialize();
		}
		else
		{
			Log.d(LOG_TAG, "unique device name:" + getDeviceName());
			Log.e(LOG_TAG, "onInitializationResult: " + result);
			restarting = false;
			if (result != 0 && result != 2114978302)
			{
				setErrorState(DrmError.INITIALIZATION_ERROR, result, -1);
				Log.e(LOG_TAG, "DRM initialization error: " + result);
			}
			else
			{
				setDrmState(DrmState.INITIALIZED, result, -1);
				resumeFromState(result);
			}
		}
	}

	/**
	 * Runs on the construction-time handler's thread after 200 ms; initializeDrm takes the
	 * manager's lock itself when it runs.
	 */
	private void retryInitialize()
	{
		Log.d(LOG_TAG, "retryInitializeDrm");
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				initializeDrm();
			}
		}, 200);
	}

	DrmState getState()
	{
		return this.state;
	}

	boolean isDeviceActivated()
	{
		return getVGDrmController().isDeviceActivated();
	}

	String getDeviceName()
	{
		return controller.getUniqueDeviceIdentifier();
	}

	private boolean requestActivationToken()
	{
		boolean requestMade = false;
		if (activationInterface != null)
		{
			Log.d(LOG_TAG, "requesting activation token.");
			requestMade = activationInterface.isSessionValid(this);
			Log.d(LOG_TAG, "requestMade = " + requestMade);
		}
		else
		{
			Log.d(LOG_TAG, "mDrmActivationInterface is null, Can not request activation token.");
		}
		return requestMade;
	}

	/**
	 * Clears every token, detaches the activation listener, closes the session and goes INACTIVE
	 * before touching the engine. restarting is set last, which still works because the re-posted
	 * initializeDrm runs later on the handler.
	 */
	private void shutDown(boolean restart)
	{
		Log.e(LOG_TAG, "DRM shutdown");
		activeTokens.clear();
		controller.setOnActivationListener(null);
		closeSecureSession();
		setDrmState(DrmState.INACTIVE, -1, -1);

		// With a restart, the engine is shut down but the service stays bound. registerReceiver
		// succeeds because the state is already INACTIVE, and the flag stops a double
		// registration.
		if (restart)
		{
			Log.e(LOG_TAG, "DRM restart");
			getVGDrmController().shutDownDrm(appContext);
			retryInitialize();
			registerReceiver();
		}
		else
		{
			getVGDrmController().unbindVGDrmService(appContext, this);
			unregisterReceiver();
			getCleanupHelper().sendDummyBroadcast();
		}
		restarting = restart;
	}

	protected DummyDrmBroadcaster getCleanupHelper()
	{
		return new DummyDrmBroadcaster(appContext);
	}

	/**
	 * The config must be a DrmActivationRequest, because of the cast for the numeric device type.
	 * The listener is set before activateDevice so that its asynchronous result reaches
	 * onActivationResult. TOKEN_ERROR and ACTIVATION_ERROR both apply only while ACTIVATING.
	 */
	@Override
	synchronized public void open(DrmConfig drmConfig)
	{
		Log.e(LOG_TAG, "DRM activate with token");
		String deviceId = drmConfig.getDeviceId();
		String serverUrl = drmConfig.getServerUrl();
		int deviceType = ((DrmActivationRequest) drmConfig).getDeviceType();
		controller.setOnActivationListener(this);

		try
		{
			if (serverUrl != null)
			{
				String deviceName = buildDeviceName(drmConfig);
				VGDrmController.VGDrmActivationReason vgDrmActivationReason = VGDrmController.VGDrmActivationReason.VGDRM_ACTIVATION_REASON_NEW_DEVICE;
				VGDrmController.VGDrmActivationType vgDrmActivationType = VGDrmController.VGDrmActivationType.VGDRM_ACTIVATION_TYPE_NORMAL;
				Log.d(LOG_TAG, String.format("Calling activate device on VGDrmController, username= %s, deviceName = %s", deviceId, deviceName));

				controller.activateDevice(deviceType, deviceId, serverUrl, vgDrmActivationReason, deviceName, vgDrmActivationType);
			}
			else
			{
				setErrorState(DrmError.TOKEN_ERROR, -1, -1);
			}
		}
		catch (VGDrmActivationException e)
		{
			setErrorState(DrmError.ACTIVATION_ERROR, -1, -1);
			Log.e(LOG_TAG, "DRM Activation exception: " + e.getMessage());
		}
	}

	/**
	 * Reports a missing token as TOKEN_ERROR -101, distinct from the -100 used when no request
	 * could be made.
	 */
	@Override
	synchronized public void close()
	{
		Log.d(LOG_TAG, "handleDrmTokenNotFound(): ");
		setTokenError(-101);
	}

	private void setTokenError(int error)
	{
		setErrorState(DrmError.TOKEN_ERROR, error, -1);
	}

	/**
	 * 0 and one further engine code count as success. ACTIVATED delivers ready-only requests, then
	 * resumeFromState opens a secure session if a queued request needs one.
	 */
	@Override
	synchronized public void onActivationResult(int result, int extendedResult)
	{
		Log.d(LOG_TAG, "onActivationResult: " + result + ", extended status: " + extendedResult);
		controller.setOnActivationListener(null);
		if (result == 0 || result == -34668532)
		{
			setDrmState(DrmState.ACTIVATED, result, extendedResult);
			resumeFromState(result);
			Log.d(LOG_TAG, "DRM activated");
		}
		else
		{
			setErrorState(DrmError.ACTIVATION_ERROR, result, extendedResult);
			Log.e(LOG_TAG, "DRM activation error: " + result + ", ext. status: " + extendedResult);
		}
	}

	void setActivationInterface(DrmSessionChecker activationInterface)
	{
		this.activationInterface = activationInterface;
	}

	protected VGDrmSecureSession createSecureSession()
	{
		return VGDrmFactory.getInstance().createVGDrmSecureSession();
	}


	/**
	 * The config's token is used as a prefix. For example, token "ab" and engine identifier "XY"
	 * give "abXY"; a null token leaves just "XY".
	 */
	private String buildDeviceName(DrmConfig drmConfig)
	{
		String devicePrefix = drmConfig.getToken();
		String deviceName = getDeviceName();
		if (devicePrefix != null)
		{
			deviceName = devicePrefix + deviceName;
		}

		return deviceName;
	}

	/**
	 * Moves to ACTIVATING_SECURE first, so any failure here is a valid SECURE_SESSION_ERROR that
	 * falls back to ACTIVATED. openAsync reports back through the broadcast that
	 * handleSecureSessionStatus handles.
	 */
	private void startSecureSession()
	{
		setDrmState(DrmState.ACTIVATING_SECURE, -1, -1);
		if (hasPeerInfo())
		{
			String peerIP = peerInfo.getSessionId();
			int peerPort = peerInfo.getMaxSessions();
			Log.d(LOG_TAG, "startSecureSession(): boxIP: " + peerIP + " port: " + peerPort);

			secureSession = createSecureSession();
			try
			{
				secureSession.setPeerIP(peerInfo.getSessionId());
				secureSession.setPeerPort(peerInfo.getMaxSessions());
				secureSession.openAsync();
			}
			catch (IllegalStateException | VGDrmSecureSessionException e)
			{
				setErrorState(DrmError.SECURE_SESSION_ERROR, -1, -1);
			}
		}
		else
		{
			setErrorState(DrmError.SECURE_SESSION_ERROR, -1, -1);
		}
	}

	VGDrmSecureSession getSecureSession()
	{
		return secureSession;
	}

	private boolean hasActivatableRequest()
	{
		for (CatalogInitTask request : pendingRequests)
		{
			if (request.getCallback().requiresDrmSession(request.getRequest()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks backwards so that remove(i) never shifts an index still to be visited. With three
	 * requests, removing index 2 leaves 0 and 1 where they were.
	 */
	private void flushInitializedRequests()
	{
		int pendingCount = pendingRequests.size();
		for (int i = pendingCount - 1; i >= 0; i--)
		{
			CatalogInitTask pendingRequest = pendingRequests.get(i);
			if (!pendingRequest.getCallback()
							   .requiresDrmReady(pendingRequest.getRequest()) && !pendingRequest.getCallback()
																					   .requiresDrmSession(pendingRequest.getRequest()))
			{
				pendingRequest.getCallback().onDrmReady(pendingRequest.getRequest());
				pendingRequests.remove(i);
			}
		}
	}

	/**
	 * Delivers requests that need DRM ready but no session, walking backwards for the same reason
	 * as flushInitializedRequests.
	 */
	private void flushActivatedRequests()
	{
		int pendingCount = pendingRequests.size();
		if (pendingRequests.size() > 0)
		{
			Log.d(LOG_TAG, String.format("onDrmAvailable %d drm requests waiting", pendingCount));
		}

		for (int i = pendingCount - 1; i >= 0; i--)
		{
			CatalogInitTask pendingRequest = pendingRequests.get(i);
			if (pendingRequest.getCallback().requiresDrmReady(pendingRequest.getRequest()) && !pendingRequest.getCallback()
																						   .requiresDrmSession(pendingRequest.getRequest()))
			{
				pendingRequest.getCallback().onDrmReady(pendingRequest.getRequest());
				pendingRequests.remove(i);
			}
		}
	}

	private void flushSecureRequests()
	{
		if (pendingRequests.size() > 0)
		{
			Log.d(LOG_TAG, String.format("onDrmActivatedSecure %d requests waiting", pendingRequests.size()));
		}
		// Runs forwards; a request that does not need a session is skipped and left in place.
		int i = 0;
		while (i < pendingRequests.size())
		{
			CatalogInitTask pendingRequest = pendingRequests.get(i);

			if (pendingRequest.getCallback().requiresDrmSession(pendingRequest.getRequest()))
			{
				Log.d(LOG_TAG, "calling onDrmReady for request " + pendingRequest.getCallback());
				pendingRequest.getCallback().onDrmReady(pendingRequest.getRequest());
				// remove(i) shifts the next request into slot i, so i stays put after a removal.
				pendingRequests.remove(i);
			}
			else
			{
				i++;
			}
		}
	}

	private void addActiveToken(String token)
	{
		activeTokens.add(token);
	}

	private boolean isTokenUnused(String token)
	{
		return !activeTokens.contains(token);
	}

	/**
	 * The strictest need decides. A session need is met only by ACTIVATED_SECURE, a ready need by
	 * ACTIVATED or later, and no need by INITIALIZED or later. For example, a ready-only request
	 * arriving in ACTIVATING is queued and later delivered when ACTIVATED is set.
	 */
	private boolean isReadyForRequest(CatalogInitTask request)
	{
		if (request.getCallback().requiresDrmSession(request.getRequest()))
		{
			return DrmState.ACTIVATED_SECURE.equals(getState());
		}
		else if (request.getCallback().requiresDrmReady(request.getRequest()))
		{
			return DrmState.ACTIVATED.equals(getState()) || DrmState.ACTIVATING_SECURE.equals(getState()) || DrmState.ACTIVATED_SECURE.equals(getState());
		}
		else
		{
			return DrmState.INITIALIZED.equals(getState()) || DrmState.ACTIVATING.equals(getState()) || DrmState.ACTIVATED.equals(getState()) || DrmState.ACTIVATING_SECURE.equals(getState()) || DrmState.ACTIVATED_SECURE.equals(getState());
		}
	}

	private void handleError(DrmError errorState, int errorStatus, int errorExtendedStatus)
	{
		Log.d(LOG_TAG, String.format("handleInitialisationError state: %s, errorStatus: %d, extendedErrorStatus: %d", errorState, errorStatus, errorExtendedStatus));
		failPendingRequests(errorState, errorStatus, errorExtendedStatus);
	}

	/**
	 * Always takes index 0 until the list is empty. Each token is dropped before that request's
	 * error callback. Once the last token goes, shutDown clears the set, so later tokens are no
	 * longer present and no second shutdown happens.
	 */
	private void failPendingRequests(DrmError errorState, int errorStatus, int errorExtendedStatus)
	{
		if (pendingRequests.size() > 0)
		{
			Log.d(LOG_TAG, String.format("handleInitialisationErrorForPendingRequests %d requests waiting", pendingRequests.size()));
		}

		while (pendingRequests.size() > 0)
		{
			CatalogInitTask pendingRequest = pendingRequests.get(0);
			dropTokenAndShutdownIfUnused(pendingRequest.getToken(), false);
			pendingRequest.getCallback().onDrmInitializeError(pendingRequest.getRequest(), errorState, errorStatus, errorExtendedStatus);
			pendingRequests.remove(0);
		}
	}

	/**
	 * Only removing a token that is present counts, so an unknown or already released token does
	 * nothing.
	 */
	private void dropTokenAndShutdownIfUnused(String token, boolean restart)
	{
		if (activeTokens.remove(token))
		{
			Log.d(LOG_TAG, "shutdownDrmIfNecessary(): reference count:" + activeTokens.size());
			if (activeTokens.isEmpty())
			{
				shutDown(restart);
			}
		}
	}

	private boolean hasPeerInfo()
	{
		return peerInfo != null;
	}

	/**
	 * A close failure is logged and the reference is cleared anyway, so later broadcasts for the
	 * old session are ignored.
	 */
	private void closeSecureSession()
	{
		Log.d(LOG_TAG, "closeSecureSession(): ");
		if (secureSession != null)
		{
			try
			{
				secureSession.close();
			}
			catch (VGDrmSecureSessionException e)
			{
				Log.e(LOG_TAG, "secure session close problem:", e);
			}
			secureSession = null;
		}
	}

	/**
	 * Always shuts down fully when the last token goes; releaseToken lets the caller ask for a
	 * restart instead.
	 */
	synchronized public void release(String token)
	{
		releaseToken(token, false);
	}

	synchronized public void releaseToken(String token, boolean restart)
	{
		dropTokenAndShutdownIfUnused(token, restart);
	}

	/**
	 * Registers only while INACTIVE and not yet registered, so resumeFromState and shutDown(true)
	 * never add the same receiver twice.
	 */
	protected void registerReceiver()
	{
		if (DrmState.INACTIVE.equals(getState()) && !receiverRegistered)
		{
			IntentFilter intentFilter = createIntentFilter();
			getBroadcastManager().registerReceiver(getReceiver(), intentFilter);
			receiverRegistered = true;
		}
	}

	protected void unregisterReceiver()
	{
		getBroadcastManager().unregisterReceiver(getReceiver());
		receiverRegistered = false;
	}

	private IntentFilter createIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		intentFilter.addCategory("com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS");
		intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
		return intentFilter;
	}

	/**
	 * Built once and reused, so unregisterReceiver removes the same object that was registered.
	 * Secure-session status is checked before service binding.
	 */
	protected BroadcastReceiver getReceiver()
	{
		if (receiver == null)
		{
			receiver = new BroadcastReceiver()
			{
				@Override
				public synchronized void onReceive(Context context, Intent intent)
				{
					Log.d(LOG_TAG, "HomeNetworkBroadcastReceiver got message intent : " + intent);
					if (intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION"))
					{
						if (intent.getCategories().contains("com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS"))
						{
							handleSecureSessionStatus(intent);
						}
						else if (intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING"))
						{
							handleServiceBinding(intent);
						}
						else
						{
							Log.d(LOG_TAG, "HomeNetworkBroadcastReceiver ignoring message");
						}
					}
					else
					{
						Log.d(LOG_TAG, "HomeNetworkBroadcastReceiver ignoring message");
					}
				}

			};
		}
		return receiver;
	}

	private synchronized void handleServiceBinding(Intent intent)
	{
		// A binding broadcast that arrives after INITIALIZING has ended is ignored.
		if (state == DrmState.INITIALIZING)
		{
			// Missing extras default to status 1 and extended status 0. A bare intent therefore
			// yields result 1, which onInitializationResult treats as an initialisation error.
			int serviceInitStatus = intent.getIntExtra("serviceInitStatus", 1);
			int serviceInitExtendedStatus = intent.getIntExtra("serviceInitExtendedStatus", 0);

			// On success, 0 is passed on; otherwise the extended status is used as the init
			// result, or the status itself when the extended status is 0.
			onInitializationResult(serviceInitStatus == 0 ? 0 : (serviceInitExtendedStatus != 0 ? serviceInitExtendedStatus : serviceInitStatus));
		}
	}

	/**
	 * Only the session stored by startSecureSession is handled, matched with equals; null or other
	 * sessions are only logged.
	 */
	private synchronized void handleSecureSessionStatus(Intent intent)
	{
		VGDrmSecureSession secureSession = (VGDrmSecureSession) intent.getSerializableExtra("vgdrmSecureSessionObj");
		if (secureSession != null && this.secureSession != null && secureSession.equals(this.secureSession))
		{
			Log.d(LOG_TAG, "Secure session is the one we're expecting");
			VGDrmSecureSessionStatus secureSessionStatus = (VGDrmSecureSessionStatus) intent.getSerializableExtra("vgdrmSecureSessionStatus");
			Log.e(LOG_TAG, "Proximity status: " + secureSessionStatus.getProximityStatus() + " Proximity payload: " + secureSessionStatus.getProximityPayload());
			Log.e(LOG_TAG, "Session status: " + secureSessionStatus.getSecureSessionStatus() + " Session payload: " + secureSessionStatus.getSecureSessionPayload() + " : toString = " + secureSession.toString());

			boolean stopRetry = false;
			if (secureSessionStatus.getSecureSessionStatus() != 0)
			{
				Log.d(LOG_TAG, "SECURE SESSION STATUS FAILURE : " + secureSessionStatus.getSecureSessionStatus() + " ," + secureSessionStatus.getSecureSessionPayload());
				if (secureSessionStatus.getSecureSessionStatus() == -35651529)
				{
					Log.d(LOG_TAG, "VGDRM_SECURE_SESSION_DOMAIN_MISMATCH]");
					// With retryLimit 1 and retryCount 0, the first mismatch deactivates, resumes
					// and sets retryCount to 1. A second mismatch raises SECURE_SESSION_ERROR and
					// resets retryCount to 0.
					if (retryCount < retryLimit)
					{
						Log.d(LOG_TAG, "Retrying deactivate and reactivate cycle");

						// deactivate, then run the activation cycle again for the pending requests
						forceDeactivate();
						resumeFromState(-1);
						retryCount++;
					}
					else
					{
						Log.d(LOG_TAG, "Reached Retry limit");
						retryCount = 0;
						setErrorState(DrmError.SECURE_SESSION_ERROR, secureSessionStatus.getSecureSessionStatus(), secureSessionStatus.getSecureSessionPayload());
						stopRetry = true;
					}
				}
				else
				{
					setErrorState(DrmError.SECURE_SESSION_ERROR, secureSessionStatus.getSecureSessionStatus(), secureSessionStatus.getSecureSessionPayload());
					stopRetry = true;
				}
			}
			else
			{
				if (secureSessionStatus.getProximityStatus() != 0)
				{
					Log.d(LOG_TAG, "PROXIMITY STATUS FAILURE : " + secureSessionStatus.getProximityStatus() + " ," + secureSessionStatus.getProximityPayload());
					// PROXIMITY_ERROR is valid in ACTIVATING_SECURE or ACTIVATED_SECURE and falls
					// back to ACTIVATED.
					setErrorState(DrmError.PROXIMITY_ERROR, secureSessionStatus.getProximityStatus(), secureSessionStatus.getProximityPayload());
				}
				else
				{
					// ACTIVATED_SECURE delivers the queued requests that need a session.
					setDrmState(DrmState.ACTIVATED_SECURE, secureSessionStatus.getSecureSessionStatus(), secureSessionStatus.getProximityStatus());
				}
				stopRetry = true;
			}

			// Every outcome except a retried mismatch ends the cycle and sets retryLimit to 1,
			// allowing one mismatch retry in the next cycle.
			if (stopRetry)
			{
				setRetryLimit(1);
			}
		}
		else
		{
			Log.d(LOG_TAG, "unKnown secure session or null : session : " + secureSession);
		}
	}

	/**
	 * Initialisation progress arrives through the binding broadcast, so these callbacks only log.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		Log.d(LOG_TAG, "onServiceConnected() called with: " + "name = [" + name + "], service = [" + service + "]");
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		Log.d(LOG_TAG, "onServiceDisconnected() called with: " + "name = [" + name + "]");
	}

	public void setRetryLimit(int retryLimit)
	{
		this.retryLimit = retryLimit;
	}

	/**
	 * NO_ERROR is only ever held in lastError and is never passed as an error.
	 */
	public enum DrmError
	{
		INITIALIZATION_ERROR, ACTIVATION_ERROR, TOKEN_ERROR, PROXIMITY_ERROR, SECURE_SESSION_ERROR, NO_ERROR
	}

	/**
	 * Listed in the order a full setup moves through. Errors step back one stage, and shutDown
	 * returns to INACTIVE.
	 */
	enum DrmState
	{
		INACTIVE, INITIALIZING, INITIALIZED, ACTIVATING, ACTIVATED, ACTIVATING_SECURE, ACTIVATED_SECURE;
	}
}
