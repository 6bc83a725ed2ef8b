/*
 * Runs the DRM engine as an Android service. onCreate hands the native layer its settings one step
 * at a time: it copies raw resources into the private files directory, registers their paths, and
 * then starts VGDrmInitAsyncTask; most failing steps set the init-error status and stop the
 * service. The init result, status, upgrade, download and licence events become local broadcasts,
 * or for the init result, a direct call to a registered listener. The service stays alive while it
 * is bound or while downloads are running or queued. Otherwise it stops itself on a timer after
 * unbinding, or, above API level 23, after a long stretch on battery with the screen off.
 */
package com.solvolia.vgdrm.impl.base;

import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;
import com.solvolia.vgdrm.api.download.VGDrmDownloader.VGDrmQueueState;
import com.solvolia.vgdrm.api.download.VGDrmDownloader.VGDrmQueueSuspendReason;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.impl.debug.VGDrmDebug;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloaderImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloaderImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmLocalCatalogImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl;
import com.solvolia.vgdrm.impl.media.VGDrmViewingSessionManager;
import com.solvolia.vgdrm.impl.network.NetworkReceiver;
import com.solvolia.vgdrm.impl.security.VGDrmOutputProtectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class VGDrmBaseService extends Service 
{
	// buffer size used when copying raw resources to the file system
	private static final int	MAX_RES_FILE_SIZE = 2048;

	/**
	 * Passed as the first argument of natSetResourcePath: FILE for the single files copied out of
	 * raw resources, DIRECTORY for the four directory registrations.
	 */
	private static final int	RESOURCE_TYPE_FILE      = 0x01;

	private static final int	RESOURCE_TYPE_DIRECTORY = 0x02;

	/**
	 * Resource names under which setStorageManagerPaths registers one and the same private files
	 * directory.
	 */
	private static final String	ROOT_PATH               = "SM_RESOURCE_NAME_ROOT_PATH";

	private static final String	PRIVATE_PATH            = "SM_RESOURCE_NAME_PRIVATE_PATH";

	private static final String	DOCUMENT_PATH           = "SM_RESOURCE_NAME_DOCUMENT_PATH";

	private static final String	BASE_PATH               = "SM_RESOURCE_NAME_BUNDLE_BASE_PATH";

	/**
	 * Codes passed to natSetDeviceType by setDeviceType.
	 */
	private static final int	VGDRM_DEVICE_TYPE_PHONE                  = 1;
	private static final int	VGDRM_DEVICE_TYPE_TABLET                 = 2;
	private static final int	VGDRM_DEVICE_TYPE_TV                     = 3;

	/**
	 * Shared preferences file; setTimerForStopSelf reads its automatic shutdown delay from here.
	 */
	static final String	VGDRM_PREFERENCES = "VGdrmPrefs";

	/**
	 * Listener codes passed to natRegisterListener and natRemoveListener; each register method
	 * below has a matching remove method using the same code and this object.
	 */
	public static final byte	VGDRM_LISTENER_TYPE_INITIALIZATION           = 0x01;

	public static final byte	VGDRM_LISTENER_TYPE_STATUS                   = 0x02;

	public static final byte	VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE         = 0x03;

	public static final byte	VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS        = 0x04;

	public static final byte	VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE    = 0x05;

	public static final byte	VGDRM_LISTENER_TYPE_LICENSE_REVIVAL          = 0x06;

	public static final byte	VGDRM_LISTENER_TYPE_DOWNLOAD_QUEUE_STATE_CHANGE    = 0x07;

	/**
	 * Keys looked up in the parsed config map; a missing key falls back to the matching default
	 * name below.
	 */
	private final String CONFIG_PROPS_KEY_SIGNATURE_FILE_NAME = "sa.singleton.bin.path";
	private final String CONFIG_PROPS_KEY_CERTIFICATE_SIGNATURE_FILE_NAME = "AppCertSignature";
	private final String CONFIG_PROPS_KEY_DRMA_CONFIGURATION_FILE_NAME = "sa.drma.config.name";
	/**
	 * Default names, also used as the raw resource name when a configured name has nothing before
	 * its first dot.
	 */
	private final String CONFIG_PROPS_DEFAULT_SIGNATURE_FILE_NAME = "libvgc";
	private final String CONFIG_PROPS_DEFAULT_CERTIFICATE_SIGNATURE_FILE_NAME = "certsignature";
	private final String CONFIG_PROPS_DEFAULT_DRMA_CONFIGURATION_FILE_NAME = "vgdrm_enc";
	
	/**
	 * Config key deciding whether this service installs its own process-wide HTTPS socket factory;
	 * see setSSLSocketFactory.
	 */
	private final String USE_APP_DEFAULT_SSL_SOCKET_FACTORY_KEY = "setDefaultSSLSocketFactoryByApp";
	/**
	 * Alias of the single certificate entry in the freshly created trust keystore.
	 */
	private final String CISCO_KEYSTORE_ALIAS = "cisco_keystore";
	
	/**
	 * Lifecycle of drmStatus: NOT_INITIALIZED, then INITIALIZING in onCreate, then INITIALIZED on
	 * result 0 or INIT_ERROR on failure, and finally SHUTTING_DOWN and SHUT around the native
	 * shutdown.
	 */
	static final int DRM_STATUS_NOT_INITIALIZED = 0x00; 
	static final int DRM_STATUS_INITIALIZING = 0x01; 
	static final int DRM_STATUS_INITIALIZED = 0x02;
	static final int DRM_STATUS_INIT_ERROR = 0x03;
	static final int DRM_STATUS_SHUTTING_DOWN = 0x04; 
	static final int DRM_STATUS_SHUT = 0x05;
	/**
	 * Read by setConfigFilePath during onCreate, so it must be set before the service is created.
	 */
	public static boolean useConfigPropsFromSDCard = false;


	private static final String CLASS_NAME = VGDrmBaseService.class.getSimpleName();

	/**
	 * Set in onCreate and cleared in onDestroy and after native shutdown, so getInstance can
	 * return null.
	 */
	private static VGDrmBaseService instance = null;

	/**
	 * One listener at a time; handleInitStatus clears it after reporting a single result.
	 */
	private static VGDrmOnInitializationListener initListener = null;

	private NetworkReceiver mConnReceiver = null; 
	/**
	 * Filled once from the raw config resource in onCreate and read by the file-path steps after
	 * it.
	 */
	HashMap<String, String> configPropsKeyValue = null;

	/**
	 * Reset to false in onCreate and set by onBind; a completed download restarts the stop timer
	 * only when this is true.
	 */
	private boolean wasServiceEverBound = false;

	private VGDrmOutputProtectionImpl outputProtectionModule = null;
	
	/**
	 * The monitor ticks every 30 s and acts after 210 s, that is seven consecutive qualifying
	 * ticks.
	 */
	private final int MONITOR_DOZE_LOOP_DELAY_SECONDS = 30;
	private final int MONITOR_DOZE_TOTAL_TIME_TO_DETEMRINE_DOZE_SECONDS = 210;
	/**
	 * Seconds counted so far on battery with the screen off; any other tick resets it to 0.
	 */
	private int totalTimeOnBatteryWithScreenOff = 0;
	private ScheduledExecutorService execMonitorDoze = null; 

	/**
	 * Public and not final; it is both the default and the lower bound for the stop delay.
	 */
	public static int DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS = 3 * 60; // 3 minutes

	static
	{
		// the native DRM library; a missing library is ignored here
		try
		{
			// An UnsatisfiedLinkError is swallowed, so a missing library surfaces only when the
			// first native method is called.
			System.loadLibrary("vgc");
		}
		catch (UnsatisfiedLinkError e)
		{
		}
	}
	
	/**
	 * Volatile because the timer tasks and event callbacks read it from other threads.
	 */
	private volatile int drmStatus = DRM_STATUS_NOT_INITIALIZED;

	/**
	 * Holds the pending self-stop timer; shutdownNow on it cancels a scheduled stop.
	 */
	private ScheduledExecutorService exec = null;

	/**
	 * True between onBind or onRebind and onUnbind; while it is true the service never stops
	 * itself.
	 */
	private boolean isbound = false;

	/**
	 * Partial wake lock taken on successful init and released in shutDownAndRemoveListeners.
	 */
	private PowerManager.WakeLock drmWakeLock = null;

	/**
	 * One-entry cache used by getDownloadAssetOptimized, keyed by the asset's record id.
	 */
	private VGDrmDownloadAsset lastDownloadAsset = null;

	public static VGDrmBaseService getInstance()
	{
		return instance;
	}

	public synchronized int getDrmStatus()
	{
		return drmStatus;
	}
	
	/**
	 * Returns no binder, so binding only marks the service as in use and keeps it from stopping
	 * itself.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		isbound = true;
		wasServiceEverBound = true;
		return null;
	}

	/**
	 * Called because onUnbind returns true; shutting the executor down cancels any pending
	 * self-stop.
	 */
	@Override
	public synchronized void onRebind(Intent intent) 
	{
		super.onRebind(intent);
		isbound = true;

		if(exec != null)
			exec.shutdownNow();

	}

	/**
	 * Makes registerLicenseRevivalListener idempotent; removeLicenseRevivalListener resets it.
	 */
	private boolean isLicenseRevivalListenerRegistered = false;

	/**
	 * Steps run in a fixed order because later steps use earlier results; for example, the config
	 * file is copied and parsed before the signature and DRMA steps read the map.
	 */
	@Override
	public synchronized void onCreate() 
	{
		super.onCreate();

		drmStatus = DRM_STATUS_INITIALIZING;

		instance = this;
		wasServiceEverBound = false;

		if (registerNetworkReceiver() != 0)
		{
			handleInitFailure();
			return;
		}
		if (setJavaObj() != 0)
		{
			handleInitFailure();
			return;
		}
		if (setOsVersion() != 0)
		{
			handleInitFailure();
			return;
		}
		if (setStorageManagerPaths() != 0)
		{
			handleInitFailure();
			return;
		}
		if (setConfigFilePath() != 0)
		{
			handleInitFailure();
			return;
		}
		// The map is created here, before the set*FilePath steps that call get on it.
		configPropsKeyValue = new HashMap<String, String>();
		updateConfigPropsHashMap();
		if (setSignatureFilePath() != 0)
		{
			handleInitFailure();
			return;
		}
		// Unlike the neighbouring steps, this step's status does not end start-up.
		setCertificateSignatureFilePath();
		if (setDRMAConfigFilePath() != 0)
		{
			handleInitFailure();
			return;
		}
		if (setDeviceType() != 0)
		{
			handleInitFailure();
			return;
		}
		
	    // Its status is not checked, so start-up goes on whatever opInit returns.
	    initOutputProtection();		

		registerStatusListener();
		registerSoftwareUpgradeListener();

		// The screen-off monitor runs only above API level 23, which also matches the guard used
		// in onDestroy.
		if (Build.VERSION.SDK_INT > 23)
			setTimerToMonitorDoze();

		// Comes after the native setup because the certificate comes from the controller; a
		// failure here stops the service before async init starts.
		if (setSSLSocketFactory() != 0)
		{
			handleInitFailure();
			return;
		}
		
		// Final init runs off the main thread; its result is expected back through
		// handleInitStatus.
		new VGDrmInitAsyncTask(this).execute();
	}

	/**
	 * Parses key=value lines of the raw "config" resource into configPropsKeyValue; a missing
	 * resource leaves the map empty.
	 */
	private void updateConfigPropsHashMap() 
	{
		int resId = getResources().getIdentifier("config", "raw", getPackageName());
		if (resId == 0)  // no res file (config.props)
			return;
		// by now we have the resource file
		InputStream is = null;
		try
		{
			is = getResources().openRawResource(resId);
		}
		catch (Exception ne)
		{
			// no res file (config.props)
			return ;
		}

		BufferedReader r = new BufferedReader(new InputStreamReader(is));

		try 
		{
			String line;;
			while((line= r.readLine()) != null)
			{
				if (line.isEmpty())
					continue;

				// Exactly two non-blank parts are required, so "a=b=c" is skipped; keys and values
				// are stored untrimmed, so "k = v" is stored as "k " with value " v" and exact-key
				// lookups will miss it.
				String[] tokenInLine = line.split("=");

				if(tokenInLine.length != 2 || tokenInLine[0] == null || tokenInLine[0].trim().length() == 0 ||
						tokenInLine[1] == null || tokenInLine[1].trim().length() == 0)
					continue;

				configPropsKeyValue.put(tokenInLine[0],tokenInLine[1]);
			}
		} 
		catch (IOException e) 
		{
			// stop reading; the reader is closed below
		}
		finally
		{
			if(r!=null)
			{
				try 
				{
					r.close();
				} 
				catch (IOException e) 
				{
					 ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	private int initOutputProtection()
	{
		outputProtectionModule = (VGDrmOutputProtectionImpl)VGDrmFactory.getInstance().getVGDrmOutputProtection();
		return outputProtectionModule.opInit(this);
	}
	
	/**
	 * Returns 0 when the factory is installed or skipped, and 1 when installing it threw.
	 */
	private int setSSLSocketFactory()
	{
		int status = 1;
		
		String onCallReg = getValueByKeyFromConfigProps(USE_APP_DEFAULT_SSL_SOCKET_FACTORY_KEY,"false");
		// Exact, case-sensitive match: "False" or "true" both skip installation, and a missing key
		// defaults to "false" and installs it.
		if(onCallReg.equals("false")) // the application does not set its own default SSL socket factory
		{
			try
			{
			    setCiscoSocketFactory();
			}
			catch (Exception e)
			{
				status = 1;
				return status; 
			}
		}
		
		status = 0;
		return status; 
	}

	/**
	 * Builds a TLS context that trusts only the certificate returned by the controller and makes
	 * it the default for every HttpsURLConnection in the process; each checked exception is
	 * rethrown as a RuntimeException for setSSLSocketFactory to catch.
	 */
	private void setCiscoSocketFactory() {
		SSLContext sslContext = null;
		byte[] ciscoCertificate = VGDrmFactory.getInstance().getVGDrmController().getCiscoCertificate();
		InputStream inputStream  = null;
		Certificate certificate = null;
		try
		{
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			inputStream = new ByteArrayInputStream(ciscoCertificate);
		    certificate = certificateFactory.generateCertificate(inputStream);
		}
		catch (CertificateException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				// ignored
			}
		}
		
		String ksType = KeyStore.getDefaultType();
		 KeyStore keystore;
		try
		{
			keystore = KeyStore.getInstance(ksType);
		}
		catch (KeyStoreException e)
		{
			throw new RuntimeException(e);
		}
		try
		{
			// Loading with a null stream creates an empty keystore, so the certificate added next
			// is its only entry.
			keystore.load(null, null);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		
		try
		{
			keystore.setCertificateEntry(CISCO_KEYSTORE_ALIAS,certificate);
		}
		catch (KeyStoreException e)
		{
			throw new RuntimeException(e);
		}
		
		 String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		 TrustManagerFactory tmf;
		try
		{
			tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		try
		{
			tmf.init(keystore);
		}
		catch (KeyStoreException e)
		{
			throw new RuntimeException(e);
		}
		
		
		try
		{
			sslContext = SSLContext.getInstance("TLS");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		try
		{
			// No key managers and the default random source, so only server trust is customised.
			sslContext.init(null, tmf.getTrustManagers(), null);
		}
		catch (KeyManagementException e)
		{
			throw new RuntimeException(e);
		}
		
	    HttpsURLConnection.setDefaultSSLSocketFactory(
				sslContext.getSocketFactory());
	}

	private void ensureWifiMacAvailability() 
	{

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		String macAddress = wifiInfo.getMacAddress();

		if(macAddress == null)
		{
			boolean isWifiOnAlready = wifiManager.isWifiEnabled();

			if(!isWifiOnAlready)
			{
				wifiManager.setWifiEnabled(true);
				wifiManager.setWifiEnabled(false);
			}
		}

	}

	/**
	 * START_NOT_STICKY: if the system kills the service, it is not recreated until something
	 * starts or binds it again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		super.onStartCommand(intent, flags, startId);
		return Service.START_NOT_STICKY;
	} 

	private void closeOutputProtection()
	{
		 if(outputProtectionModule == null)
			 return;
		 outputProtectionModule.opClose(this);
		 outputProtectionModule = null;
	}
	
	/**
	 * Cancels both timers before releasing modules, so neither timer task can call stopSelf during
	 * teardown.
	 */
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();

		if(exec != null)
		{
			exec.shutdownNow();
			exec = null;
		}

		if (Build.VERSION.SDK_INT > 23 && execMonitorDoze != null)
		{
			execMonitorDoze.shutdownNow();
			execMonitorDoze = null;
		}

		instance = null;
		isbound = false;
		wasServiceEverBound = false;
		lastDownloadAsset = null;
		closeOutputProtection();
		removeNetworkReceiver();
		shutDownAndRemoveListeners();
		
		if(configPropsKeyValue != null)
		{
			configPropsKeyValue.clear();
			configPropsKeyValue = null;
		}
	}


	/**
	 * Starts the delayed stop only when no client is bound and no download is running or queued;
	 * returning true asks for onRebind on the next bind.
	 */
	@Override
	public boolean onUnbind(Intent intent) 
	{
		super.onUnbind(intent);
		isbound = false;

		if(isStopSelfAllowed())
		{
			setTimerForStopSelf();
			return true;
		}
		return true;
	}

	/**
	 * Allowed only when unbound and no request in either downloader is downloading or queued;
	 * home-network requests are checked only if the OTT pass found none.
	 */
	private boolean isStopSelfAllowed()
	{
		if(isbound)
			return false;

		boolean retVal = true;
		VGDrmOTTDownloaderImpl otaDl = VGDrmOTTDownloaderImpl.getInstance();
		VGDrmHomeNetworkDownloaderImpl hnDl = VGDrmHomeNetworkDownloaderImpl.getInstance();
		VGDrmAssetList downloadAssetList = null;
		VGDrmDownloadAsset downloadAsset = null;
		VGDrmAsset asset = null;

		// OTT requests count only while OTT download is enabled, while home-network requests count
		// whenever there are any.
		if(((otaDl.isDownloadEnabled() && otaDl.getTotalOfDownloadRequests() != 0) || (hnDl.getTotalOfDownloadRequests() != 0)))
		{
			if(otaDl.isDownloadEnabled())
			{
				// The do/while(false) runs the block once; the break only leaves the inner asset
				// loop.
				do
				{
					downloadAssetList = otaDl.createAssetList(0, otaDl.getTotalOfDownloadRequests());

					if(downloadAssetList != null)
					{
						asset = downloadAssetList.next();
						while(asset != null)
						{
							downloadAsset = (VGDrmDownloadAsset)asset;
							if((downloadAsset.getDownloadState() ==  VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING) ||
									(downloadAsset.getDownloadState() ==  VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED))
							{
								retVal = false;
								break;
							}
							asset = downloadAssetList.next();
						}
					}
				}while(false);
			}

			if(retVal)
			{
				do
				{
					downloadAssetList = hnDl.createAssetList(0, hnDl.getTotalOfDownloadRequests());

					if(downloadAssetList != null)
					{
						asset = downloadAssetList.next();
						while(asset != null)
						{
							downloadAsset = (VGDrmDownloadAsset)asset;
							if((downloadAsset.getDownloadState() ==  VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING) ||
									(downloadAsset.getDownloadState() ==  VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED))
							{
								retVal = false;
								break;
							}
							asset = downloadAssetList.next();
						}
					}
				}while(false);
			}
		}
		return retVal;
	}

	/**
	 * Replaces any pending timer with a new one; the delay comes from preferences and is never
	 * below the default, so a stored 60 becomes 180, while 600 stays 600.
	 */
	private synchronized void setTimerForStopSelf()
	{

		SharedPreferences pref = getSharedPreferences(VGDRM_PREFERENCES, 0);

		int secondsToShutDown = pref.getInt("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS", DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS);

		if(secondsToShutDown < DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS) // never shorter than the default delay
			secondsToShutDown = DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS; 

		if(exec != null)
		{
			exec.shutdownNow();
			exec = null;
		}

		exec = Executors.newSingleThreadScheduledExecutor();
		// A single-thread executor per timer; cancelling it means shutting it down and creating a
		// new one next time.
		exec.schedule(stopSelfTask, secondsToShutDown, TimeUnit.SECONDS);
	}

	/**
	 * Restarts the fixed-rate monitor: first run after 30 s, then every 30 s.
	 */
	private synchronized void setTimerToMonitorDoze()
	{
		if (execMonitorDoze != null)
		{
			execMonitorDoze.shutdownNow();
			execMonitorDoze = null;
		}
		execMonitorDoze = Executors.newSingleThreadScheduledExecutor();
		execMonitorDoze.scheduleAtFixedRate(monitorDozeTask, MONITOR_DOZE_LOOP_DELAY_SECONDS, MONITOR_DOZE_LOOP_DELAY_SECONDS, TimeUnit.SECONDS);
	}

	/**
	 * Checks again under the service monitor at fire time, because a bind or a cancel may have
	 * happened after scheduling.
	 */
	Runnable stopSelfTask = new Runnable() 
	{
		@Override
		public void run() 
		{
			synchronized(VGDrmBaseService.this)
			{
				if(isbound)
				{
					return;
				}

				// A timer already shut down by onRebind, onDestroy or a download start must not
				// stop the service.
				if(exec != null && exec.isShutdown())
					return;

				stopSelf();
			}
		}
	}; 

	/**
	 * Counts how long the device has been on battery, screen off and subject to battery
	 * optimisation, and stops the service once that reaches 210 s.
	 */
	Runnable monitorDozeTask = new Runnable() 
	{
		@Override
		public void run() 
		{
			DisplayManager dm = (DisplayManager)getSystemService(Context.DISPLAY_SERVICE);
			Display[] displays = dm.getDisplays();

			boolean screenOn = false;
			for (Display display : displays) 
			{
				int state = display.getState();
				// The screen counts as on if any display is on or in an unknown state.
				if (state == Display.STATE_ON || state == Display.STATE_UNKNOWN) 
				{
					screenOn = true;
				}
			}

			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver returns the sticky battery intent without subscribing.
			Intent batteryStatus = registerReceiver(null, filter);

			int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
			boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// An app exempted from battery optimisation never accumulates time here.
			boolean batteryOptimizationWasSetByUser = pm.isIgnoringBatteryOptimizations(getPackageName());

			if (!usbCharge && !acCharge && !screenOn && !batteryOptimizationWasSetByUser)
			{
				totalTimeOnBatteryWithScreenOff += MONITOR_DOZE_LOOP_DELAY_SECONDS; 
			}
			else
				totalTimeOnBatteryWithScreenOff = 0;

			// Stops counting toward a stop once the monitor has been cancelled.
			if(execMonitorDoze != null && execMonitorDoze.isShutdown())
				return;

			if (totalTimeOnBatteryWithScreenOff >= MONITOR_DOZE_TOTAL_TIME_TO_DETEMRINE_DOZE_SECONDS)
				stopSelf();

		}
	}; 

	/**
	 * Undoes what onCreate and handleInitSucess set up; the download and licence listeners are
	 * removed only in the INITIALIZED state, the only state in which they can have been
	 * registered.
	 */
	synchronized void shutDownAndRemoveListeners()
	{
		removeStatusListener();
		removeSoftwareUpgradeListener();
		VGDrmOTTDownloaderImpl.shutDown();
		VGDrmHomeNetworkDownloaderImpl.shutDown();

		VGDrmLocalCatalogImpl.shutDown();
		// getInstance(false) can return null, so each manager is shut down only if present.
		VGDrmSecureSessionManager secureSessionMgr = VGDrmSecureSessionManager.getInstance(false);
		if(secureSessionMgr != null)
			secureSessionMgr.shutDown();

		VGDrmViewingSessionManager viewingSessionMgr = VGDrmViewingSessionManager.getInstance(false);
		if(viewingSessionMgr != null)
			viewingSessionMgr.shutDown();

		VGDrmDebug.log(CLASS_NAME, "shutDownAndRemoveListeners: drmStatus = " + drmStatus); 
		if(drmStatus == DRM_STATUS_INITIALIZED)
		{
			removeDownloadProgressListener();
			removeDownloadStateChangeListener();
			removeDownloadQueueStateChangeListener();		
			removeLicenseRevivalListener();
		}

		// Native shutdown happens only after init ended, in success or error; it moves drmStatus
		// to SHUT and clears instance.
		if(drmStatus == DRM_STATUS_INITIALIZED || drmStatus == DRM_STATUS_INIT_ERROR)
		{
			shutDownDrm();
			instance = null;
		}

		if(drmWakeLock != null)
		{
			drmWakeLock.release();
			drmWakeLock = null;
		}
	}

	/**
	 * Result 0 goes to the success path; the other accepted code is neither success nor failure,
	 * so drmStatus stays INITIALIZING. Both are reported as success to the application.
	 */
	void handleInitStatus(int result)
	{  
		// any result other than 0 and 2114978302 is an initialization failure
		if(result != 2114978302 && result != 0)
			handleInitFailure();
		else if(result == 0)
			handleInitSucess(result);
		// The listener is cleared after every result, so a later init needs a fresh
		// setOnInitializationListener.
		notifyApplicationListener(result);
		removeOnInitializationListener();
	}

	static void setOnInitializationListener(VGDrmOnInitializationListener lsnr)
	{  
		initListener = lsnr;
	}

	static void removeOnInitializationListener()
	{
		initListener = null;
	}

	/**
	 * Registers the download listeners and holds a partial wake lock until
	 * shutDownAndRemoveListeners releases it.
	 */
	private void handleInitSucess(int result) 
	{
		drmStatus = DRM_STATUS_INITIALIZED;
		registerDownloadProgressListener();
		registerDownloadStateChangeListener();
		registerDownloadQueueStateChangeListener();


		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		drmWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK ,
				CLASS_NAME +" WAKELOCK");
		drmWakeLock.acquire();
	}

	/**
	 * Stopping the service leads to onDestroy, and the INIT_ERROR state makes
	 * shutDownAndRemoveListeners run the native shutdown.
	 */
	private void handleInitFailure() 
	{
		drmStatus = DRM_STATUS_INIT_ERROR;
		stopSelf();
	}

	/**
	 * Uses the direct listener when one is set; otherwise it sends a local broadcast in the
	 * service-binding category.
	 */
	private void notifyApplicationListener(int result)
	{
		if(initListener != null)
		{
			VGDrmDebug.log(CLASS_NAME, "notifyApplicationListener: Notifying application's listener...");
			initListener.onInitializationResult(result);
		}
		else
		{
			VGDrmDebug.log(CLASS_NAME, "notifyApplicationListener: Application's listener is null, therefore sending a broadcast intent...");
			Intent bcIntent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			bcIntent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");

			// Both accepted codes are broadcast as status 0 with extended status 0, plus the
			// external storage state; any other result is sent as status 1 with the raw code.
			if(result == 2114978302 || result == 0)
			{
				String mountStateStr = Environment.getExternalStorageState();
				bcIntent.putExtra("serviceInitStatus", 0);

				bcIntent.putExtra("serviceInitExtendedStatus", 0);
				bcIntent.putExtra("sdMountStateDuringInit", mountStateStr);
			}
			else
			{
				bcIntent.putExtra("serviceInitStatus", 1);
				bcIntent.putExtra("serviceInitExtendedStatus", result);
			}

			LocalBroadcastManager.getInstance(this).sendBroadcast(bcIntent);
		}
	}

	private void removeNetworkReceiver()
	{
		unregisterReceiver(mConnReceiver);
	}

	/**
	 * Always returns 0; onCreate still checks it.
	 */
	private int registerNetworkReceiver()
	{
		IntentFilter iff = new IntentFilter();
		iff.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		int statusCode = 0;

		mConnReceiver = new NetworkReceiver();
		registerReceiver(mConnReceiver, iff);
		return statusCode;
	}

	private int setJavaObj()
	{
		return natSetJavaObj();
	}

	private int setOsVersion()
	{
		return natSetAndroidOsVersion(Build.VERSION.SDK_INT);
	}

	/**
	 * Registers the private files directory under all four names. Every call is made even after a
	 * failure, and the last non-zero code wins; for example, codes 0, 5, 0, 7 return 7.
	 */
	private int setStorageManagerPaths()
	{
		int statusCode = 0;
		String privateResourcePath = this.getFilesDir().toString();


		int nativeStatusCode = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, privateResourcePath, PRIVATE_PATH, null,
				0);


		if(nativeStatusCode != 0)
			statusCode = nativeStatusCode;

		nativeStatusCode = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, privateResourcePath, BASE_PATH, null,
				0);


		if(nativeStatusCode != 0)
			statusCode = nativeStatusCode;

		nativeStatusCode = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, privateResourcePath, ROOT_PATH, null,
				0);


		if(nativeStatusCode != 0)
			statusCode = nativeStatusCode;

		nativeStatusCode = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, privateResourcePath, DOCUMENT_PATH, null,
				0);


		if(nativeStatusCode != 0)
			statusCode = nativeStatusCode;

		return statusCode;
	}

	/**
	 * Rereads the raw config resource. Only the first line containing the key anywhere is
	 * examined, and if that line fails a check the default is returned, even if a later line would
	 * match.
	 */
	private String getValueByKeyFromConfigProps(String key, String defVal)
	{
		int resId = getResources().getIdentifier("config", "raw", getPackageName());
		if (resId == 0) // no res file (config.props)
			return defVal;

		InputStream is = null;
		try
		{
			is = getResources().openRawResource(resId);
		}
		catch (Exception ne)
		{
			return defVal;
		}

		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		try
		{
			String line = null;
			while((line= r.readLine()) != null)
			{
				if (line.contains(key))// match
					break;
			}

			try
			{
				r.close();
			}
			catch (IOException e)
			{	
				ThrowableExtension.printStackTrace(e);
			}

			if (line == null)
				return defVal;

			String[] tokenInLine = line.split("=");

			if(tokenInLine.length != 2)
				return defVal;
			if(tokenInLine[0] == null || tokenInLine[0].trim().length() == 0)
				return defVal;
			// The substring search can hit a longer key or a comment, so the trimmed key must
			// equal the requested key, case-insensitively.
			if(!tokenInLine[0].trim().equalsIgnoreCase(key))
				return defVal;
			if(tokenInLine[1] == null || tokenInLine[1].trim().length() == 0)
				return defVal;

			return tokenInLine[1].trim();
		}
		catch (IOException e)
		{
			// read failure: fall back to the default value
		}

		return defVal;
	}

	/**
	 * Copies the signature resource into the files directory and registers it under the configured
	 * name; the raw resource name drops everything from the first dot, so "libvgc.so" looks up
	 * "libvgc".
	 */
	private int setSignatureFilePath() 
	{
		String value = configPropsKeyValue.get(CONFIG_PROPS_KEY_SIGNATURE_FILE_NAME);
		value = (null == value) ? CONFIG_PROPS_DEFAULT_SIGNATURE_FILE_NAME : value ;

		String toBeCopiedResourceName = value;
		if(toBeCopiedResourceName.contains("."))
		{
			toBeCopiedResourceName = toBeCopiedResourceName.substring(0, toBeCopiedResourceName.indexOf("."));
			if(toBeCopiedResourceName.trim().length() == 0)
				toBeCopiedResourceName = CONFIG_PROPS_DEFAULT_SIGNATURE_FILE_NAME;
		}

		int resId = getResources().getIdentifier(toBeCopiedResourceName,"raw" , getPackageName());
		if(resId == 0)
			return 1;
		String outputFileName = getOutputFileName(resId);

		try 
		{
			copyFromResToFS(resId, outputFileName);
		} 
		catch (Exception e) 
		{
			return 1;
		}

		// Registered under the full configured value, dot and suffix included, not under the
		// truncated resource name.
		return natSetResourcePath(RESOURCE_TYPE_FILE, outputFileName, value, null, 0);
	}

	/**
	 * Same copy-and-register steps as setSignatureFilePath, driven by the certificate-signature
	 * key.
	 */
	private int setCertificateSignatureFilePath() 
	{
		String value = configPropsKeyValue.get(CONFIG_PROPS_KEY_CERTIFICATE_SIGNATURE_FILE_NAME);
		value = (null == value) ? CONFIG_PROPS_DEFAULT_CERTIFICATE_SIGNATURE_FILE_NAME : value ;

		String toBeCopiedResourceName = value;
		if(toBeCopiedResourceName.contains("."))
		{
			toBeCopiedResourceName = toBeCopiedResourceName.substring(0, toBeCopiedResourceName.indexOf("."));
			if(toBeCopiedResourceName.trim().length() == 0)
				toBeCopiedResourceName = CONFIG_PROPS_DEFAULT_CERTIFICATE_SIGNATURE_FILE_NAME;
		}

		int resId = getResources().getIdentifier(toBeCopiedResourceName,"raw" , getPackageName());
		if(resId == 0)
			return 1;

		String outputFileName = getOutputFileName(resId);

		try 
		{
			copyFromResToFS(resId, outputFileName);
		} 
		catch (Exception e) 
		{
			return 1;
		}

		return natSetResourcePath(RESOURCE_TYPE_FILE, outputFileName, value, null, 0);
	}

	/**
	 * Either copies the raw "config" resource or points at config.props on external storage; only
	 * the storage directory is checked there, not the file itself.
	 */
	private int setConfigFilePath() 
	{
		if(!useConfigPropsFromSDCard)
		{
			int resId = getResources().getIdentifier("config","raw" , getPackageName());
			if(resId == 0)
				return 1;
			String outputFileName = getOutputFileName(resId);

			try 
			{
				copyFromResToFS(resId, outputFileName);
			} 
			catch (Exception e) 
			{
				return 1;
			}

			return natSetResourcePath(RESOURCE_TYPE_FILE, outputFileName, "config.props", null, 0);
		}
		else
		{
			File sdcard = Environment.getExternalStorageDirectory();
			if (sdcard != null && sdcard.exists())
			{
				String path = sdcard.getAbsolutePath() + File.separator + "config.props";

				return natSetResourcePath(RESOURCE_TYPE_FILE, path, "config.props", null, 0);
			}
			else
				return 1;
		}
	}

	/**
	 * Same copy steps as setSignatureFilePath, but the file is always registered under the fixed
	 * name "vgdrm.cfg", whatever the resource is called.
	 */
	private int setDRMAConfigFilePath()
	{
		String value = configPropsKeyValue.get(CONFIG_PROPS_KEY_DRMA_CONFIGURATION_FILE_NAME);
		value = (null == value) ? CONFIG_PROPS_DEFAULT_DRMA_CONFIGURATION_FILE_NAME : value ;

		String toBeCopiedResourceName = value;
		if(toBeCopiedResourceName.contains("."))
		{
			toBeCopiedResourceName = toBeCopiedResourceName.substring(0, toBeCopiedResourceName.indexOf("."));
			if(toBeCopiedResourceName.trim().length() == 0)
				toBeCopiedResourceName = CONFIG_PROPS_DEFAULT_DRMA_CONFIGURATION_FILE_NAME;
		}

		int resId = getResources().getIdentifier(toBeCopiedResourceName,"raw" , getPackageName());
		if(resId == 0)
			return 1;
		String outputFileName = getOutputFileName(resId);

		try
		{
			copyFromResToFS(resId, outputFileName);
		}
		catch (Exception e)
		{
			return 1;
		}

		return natSetResourcePath(RESOURCE_TYPE_FILE, outputFileName, "vgdrm.cfg", null, 0);
	}

	/**
	 * Television UI mode gives TV; otherwise a screen layout of large or bigger gives tablet, and
	 * anything else phone. It always returns 0, and the native result is ignored.
	 */
	private int setDeviceType()
	{
		UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		int uiMode = uiManager.getCurrentModeType();
		switch (uiMode) {

		case Configuration.UI_MODE_TYPE_TELEVISION:

			natSetDeviceType(VGDRM_DEVICE_TYPE_TV);
			return 0;

		}

		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			natSetDeviceType(VGDRM_DEVICE_TYPE_TABLET);
			return 0;
		}
		else
		{
			natSetDeviceType(VGDRM_DEVICE_TYPE_PHONE);
			return 0;
		}
	}

	

	/**
	 * Keeps the text after the last slash of the resource's string value and places it in the
	 * private files directory.
	 */
	private String getOutputFileName(int id) 
	{
		String resPath = getResources().getString(id);
		String resFileName = resPath.substring(resPath.lastIndexOf("/") + 1);
		return getFilesDir().getPath() + File.separator + resFileName;
	}

	/**
	 * Streams the resource in 2048-byte chunks, overwriting any earlier copy at the same path.
	 */
	private void copyFromResToFS(int id, String outPutPath) throws Exception 
	{
		InputStream is = getResources().openRawResource(id);
		OutputStream os = new FileOutputStream(outPutPath);

		byte[] buff = new byte[MAX_RES_FILE_SIZE];

		int len = 0;

		while ((len = is.read(buff)) > 0) 
		{
			os.write(buff, 0, len);
		}

		os.flush();
		os.close();
		is.close();
	}

	private int registerStatusListener()
	{
		int statusCode = natRegisterListener(VGDRM_LISTENER_TYPE_STATUS, this);

		if(statusCode != 0)
		{
			return statusCode;
		}
		return statusCode;
	}

	private void removeStatusListener()
	{
		natRemoveListener(VGDRM_LISTENER_TYPE_STATUS, this);
	}

	private int registerSoftwareUpgradeListener()
	{
		int statusCode = natRegisterListener(VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE, this);

		if(statusCode != 0)
		{
			return statusCode;
		}
		return statusCode;
	}

	private void removeSoftwareUpgradeListener()
	{
		natRemoveListener(VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE, this);
	}

	private int registerDownloadProgressListener()
	{
		int statusCode = natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS, this);

		if(statusCode != 0)
		{
			return statusCode;
		}
		return statusCode;
	}

	private void removeDownloadProgressListener()
	{
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS, this);
	}	

	private int registerDownloadQueueStateChangeListener()
	{
		int statusCode = natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_QUEUE_STATE_CHANGE, this);

		if(statusCode != 0)
		{
			return statusCode;
		}
		return statusCode;
	}	
	
	private int registerDownloadStateChangeListener()
	{
		int statusCode = natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE, this);

		if(statusCode != 0)
		{
			return statusCode;
		}
		return statusCode;
	}

	private synchronized void removeLicenseRevivalListener()
	{
		natRemoveListener(VGDRM_LISTENER_TYPE_LICENSE_REVIVAL, this);	
		isLicenseRevivalListenerRegistered = false;
	}

	/**
	 * Registered on demand rather than in handleInitSucess; a second call while registered returns
	 * 0 without calling native.
	 */
	public synchronized int registerLicenseRevivalListener()
	{
		if(isLicenseRevivalListenerRegistered)
			return 0;

		int statusCode = natRegisterListener(VGDRM_LISTENER_TYPE_LICENSE_REVIVAL, this);	

		if(statusCode != 0)
		{
			return statusCode;
		}

		isLicenseRevivalListenerRegistered = true;

		return statusCode;
	}

	private void removeDownloadStateChangeListener()
	{
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE, this);	
	}

	private void removeDownloadQueueStateChangeListener()
	{
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_QUEUE_STATE_CHANGE, this);
	}

	// ====================================================================
	// Native method definitions.
	// ====================================================================
	private native int natSetJavaObj();

	private native int natSetAndroidOsVersion(int sdkVersion);

	private native int natSetResourcePath(int type, String rootPath, String resourceName, byte[] data, int dataLength);

	native int natInitDrm();

	private native int natShutDownDrm();

	native int natRegisterListener(int listenerType, Object object);  

	native int natRemoveListener(int listenerType, Object object); 

	private native int natSetDeviceType(int deviceType);

	/**
	 * drmStatus reads SHUTTING_DOWN for the duration of the native call, and SHUT afterwards
	 * whatever that call returns.
	 */
	private void shutDownDrm()
	{
		drmStatus = DRM_STATUS_SHUTTING_DOWN;
		natShutDownDrm();
		drmStatus = DRM_STATUS_SHUT;
	}

	/*
	 * NOTIFICATION TO APPLICATION
	 */
	public synchronized void statusEventArrived(int statusCode, int extendedstatusCode) 
	{
		// Every notification shares one action; receivers tell them apart by category.
		Intent statusIntent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		VGDrmStatusImpl statusObj = new VGDrmStatusImpl(statusCode, extendedstatusCode);
		statusIntent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_STATUS");
		statusIntent.putExtra("vgdrmStatusObj", statusObj);
		LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
	}

	/**
	 * Broadcasts the upgrade status as a plain int extra.
	 */
	public void softwareUpgradeEventArrived(int status)
	{
		Intent upgradeIntent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		upgradeIntent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SOFTWARE_UPGRADE");
		upgradeIntent.putExtra("softwareUpgradeStatus", status);
		LocalBroadcastManager.getInstance(this).sendBroadcast(upgradeIntent);
	}
	
	/**
	 * Broadcasts even when the asset lookup fails, in which case the asset extra is null.
	 */
	public void onLicenseRevivalEvent(long recordId, int status, int extendedStatus)
	{
		VGDrmDownloadAsset asset = getDownloadAssetOptimized(recordId);  

		VGDrmStatusImpl statusObj = new VGDrmStatusImpl(status, extendedStatus);

		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_LICENSE_REVIVAL_EVENT");

		intent.putExtra("vgdrmStatusObj", statusObj);

		intent.putExtra("downloadAssetObj", asset);

		// Skips sending once the service instance has been cleared by shutdown.
		VGDrmBaseService serviceInstance = VGDrmBaseService.getInstance();
		if(serviceInstance == null)
			return;
		
		LocalBroadcastManager.getInstance(serviceInstance).sendBroadcast (intent);	
	}

	/**
	 * Progress for a record that is not in the catalog is dropped.
	 */
	public void onDownloadProgress(long recordId, long availableKBytes, long size, long availableMilliSec, long duration)
	{
		VGDrmDownloadAsset asset = getDownloadAssetOptimized(recordId);

		if(asset == null)
			return;

		Intent progressIntent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		progressIntent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");
		progressIntent.putExtra("downloadAssetObj", asset);
		progressIntent.putExtra("availableKBytes", availableKBytes);
		progressIntent.putExtra("size", size);
		progressIntent.putExtra("availableMilliSec", availableMilliSec);
		progressIntent.putExtra("duration", duration);
		LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);	
	}

	/**
	 * Repeated events for the same record reuse the cached asset; a different id triggers a
	 * catalog lookup, and a catalog error clears the cache and returns null.
	 */
	private VGDrmDownloadAsset getDownloadAssetOptimized(long recordId)
	{
		if(lastDownloadAsset == null || (lastDownloadAsset != null && lastDownloadAsset.getRecordId() != recordId))
		{
			VGDrmCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();

			if(catalog == null)
				return null;
			try 
			{
				lastDownloadAsset = (VGDrmDownloadAsset)catalog.getAssetByRecordId(recordId);
			} 
			catch (VGDrmCatalogException e) 
			{
				lastDownloadAsset = null;
			}
		}
		return lastDownloadAsset;
	}

	/**
	 * Always looks the asset up fresh rather than through the cache, then broadcasts the change
	 * before adjusting the stop timer.
	 */
	public void onDownloadStateChange(long recordId, int stateId)
	{
		VGDrmDownloadState state =  VGDrmDownloadState.getState(stateId);
		VGDrmCatalog localCatalog = null;
		VGDrmDownloadAsset asset = null;
		localCatalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();

		if(localCatalog == null)
			return;
		try
		{
			asset = (VGDrmDownloadAsset)localCatalog.getAssetByRecordId(recordId);
		}
		catch (VGDrmCatalogException e)
		{
			return;
		}

		if(asset == null)
			return;

		Intent downloadStateIntent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		downloadStateIntent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
		downloadStateIntent.putExtra("downloadAssetObj", asset);
		downloadStateIntent.putExtra("downloadState", stateId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(downloadStateIntent);

		// A download that starts cancels any pending self-stop.
		if(state.equals(VGDrmDownloadState.VGDRM_DOWNLOADING))
		{
			synchronized (VGDrmBaseService.this)
			{
				if(exec != null)
					exec.shutdownNow();
			}
		}
		else if(state.equals(VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED))
		{
			// A finished download schedules the stop only if nothing else is downloading or queued
			// and a client has bound at some point.
			synchronized (VGDrmBaseService.this)
			{
				if(isStopSelfAllowed() && wasServiceEverBound)
					setTimerForStopSelf();
			}
		}
	}

	/**
	 * Converts the three int codes to their enum forms before broadcasting them.
	 */
	public void onDownloadQueueStateChange(int streamType, int queueStateId, int suspendReasonId)
	{
		Intent queueStateIntent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		queueStateIntent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_QUEUE_STATE_CHANGED");

		queueStateIntent.putExtra("downloadQueueType", VGDrmSourceType.getVGDrmSourceTypeByType(streamType));
		queueStateIntent.putExtra("downloadQueueState", VGDrmQueueState.getVGDrmQueueStateEnumByState(queueStateId));
		queueStateIntent.putExtra("downloadQueueSuspendReason", VGDrmQueueSuspendReason.getVGDrmQueueSuspendReasonEnumByReason(suspendReasonId));
		LocalBroadcastManager.getInstance(this).sendBroadcast(queueStateIntent);
	}
}
