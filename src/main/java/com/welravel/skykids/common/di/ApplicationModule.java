/*
 * Wraps the Application and hands out its context, resources, files directory, device info and
 * feature toggle, plus small helpers built from them. Device info is built once in the constructor
 * and shared. The version provider and storage checker are built anew on every call, and the alias
 * methods forward to the getters.
 */
package com.welravel.skykids.common.di;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.welravel.service.config.ConfigDecryptor;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.util.DeviceInfo;
import com.welravel.skykids.util.VersionProvider;

import java.io.File;

public class ApplicationModule {

    private final Application application;
    private final ConfigDecryptor serviceConfig;
    private final FeatureToggle featureToggle;
    private final DeviceInfo deviceInfo;

    public ApplicationModule(Application application, ConfigDecryptor serviceConfig, FeatureToggle featureToggle) {
        this.application = application;
        this.serviceConfig = serviceConfig;
        this.featureToggle = featureToggle;
        // Created eagerly, so connectivityChecker and getDeviceInfo return the same instance every
        // time.
        deviceInfo = new DeviceInfo(application);
    }

    public Context getContext() {
        // Returns the application-wide context rather than any activity's, so it is not tied to a
        // single screen.
        return application.getApplicationContext();
    }

    public Resources getResources(){
        return application.getResources();
    }

    public VersionProvider createVersionProvider() {
        return new VersionProvider();
    }

    private Application getApplication() {
        return application;
    }


    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }


    public File getFilesDir() {
        return getApplication().getFilesDir();
    }

    public FeatureToggle getFeatureToggle() {
        return featureToggle;
    }

    // The names ScreenFactory reads these by.

    public FeatureToggle appSettings() {
        return getFeatureToggle();
    }

    public Resources resources() {
        return getResources();
    }

    public Context applicationContext() {
        return getContext();
    }

    /** The name AnalyticsModule reads the context by. */
    public Context getApplicationContext() {
        return getContext();
    }

    /** The app's version, as AnalyticsModule reads it (appInfo.appVersion). */
    public VersionProvider getAppInfo() {
        // Each call builds a new provider, as createVersionProvider does.
        return createVersionProvider();
    }

    /**
     * Returns the shared DeviceInfo under the name that callers use for connectivity checks.
     */
    public DeviceInfo connectivityChecker() {
        return getDeviceInfo();
    }

    /** Free space for downloads, in the app's files directory. */
    public com.welravel.skykids.util.StorageChecker storageChecker() {
        return new com.welravel.skykids.util.StorageChecker(getFilesDir());
    }
}
