/*
 * Builds the string map of download settings handed to the DRM layer. The shutdown delay is always
 * present, and a content download path is added only when one can be resolved. That path is the
 * configured base path, or else the app's external files directory, joined with a folder name that
 * has a fixed default. A null builder is accepted throughout and gives the defaults.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import com.sky.playerframework.player.coreplayer.api.drm.DrmConfigBuilder;

import java.io.File;
import java.util.HashMap;

class DrmDownloadConfig {
    static HashMap<String, String> buildConfigMap(Context context, DrmConfigBuilder builder) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ConfigurationParameters.KEY_WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS,
                getShutdownDelaySeconds(builder));
        String dvodPath = buildDownloadPath(context, builder);
        // The path key is left out, rather than set to null, when neither a configured base path
        // nor an external files directory is available.
        if (dvodPath != null && !dvodPath.isEmpty()) {
            map.put(PingParameters.KEY_SDK_CONTENT_DOWNLOAD_PATH, dvodPath);
        }
        return map;
    }

    private static String getShutdownDelaySeconds(DrmConfigBuilder builder) {
        String value = String.valueOf(ConfigurationParameters.DEFAULT_SHUTDOWN_DELAY_SECONDS);
        if (builder != null) {
            int configuredValue = (builder.getShutdownDelaySeconds());
            // The configured delay can only raise the default: 120 gives "300", 600 gives "600",
            // and a null builder gives "300".
            if (configuredValue > ConfigurationParameters.DEFAULT_SHUTDOWN_DELAY_SECONDS) {
                value = String.valueOf(configuredValue);
            }
        }
        return value;
    }

    private static String buildDownloadPath(Context context, DrmConfigBuilder builder) {
        String baseDirectory = resolveBaseDirectory(context, builder);
        if (baseDirectory != null) {
            String dvodFolderName = getConfiguredFolderName(builder);
            // An empty configured folder name leaves the base directory as the whole path.
            if (dvodFolderName != null && !dvodFolderName.isEmpty()) {
                // A separator is added only when missing, so base "/base" and "/base/" both give
                // "/base/dvodfolder" with the default folder name.
                if (!baseDirectory.endsWith("/")) {
                    baseDirectory += "/";
                }
                baseDirectory += dvodFolderName;
            }
        }
        return baseDirectory;
    }

    private static String resolveBaseDirectory(Context context, DrmConfigBuilder builder) {
        String preferredLocation = getConfiguredBasePath(builder);
        String baseDirectory;
        if (preferredLocation != null) {
            baseDirectory = preferredLocation;
        } else {
            baseDirectory = getExternalFilesPath(context);
        }
        return baseDirectory;
    }

    private static String getExternalFilesPath(Context context) {
        String externalFilesPath = null;
        // getExternalFilesDir returns null when shared storage is unavailable; the path then stays
        // null and no download path is configured.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            externalFilesPath = externalFilesDir.getPath();
        }
        return externalFilesPath;
    }

    private static String getConfiguredBasePath(DrmConfigBuilder builder) {
        String basePath = null;
        if (builder != null) {
            basePath = builder.getDownloadBasePath();
        }
        return basePath;
    }

    private static String getConfiguredFolderName(DrmConfigBuilder builder) {
        // A null folder name from the builder falls back to this default, while an empty one is
        // kept.
        String folderName = DrmDownloadConfig.ConfigurationParameters.DEFAULT_DVOD_FOLDER;
        if (builder != null) {
            String value = builder.getDownloadFolderName();
            if (value != null) {
                folderName = value;
            }
        }
        return folderName;
    }

    private class ConfigurationParameters {
        final static String KEY_WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS = "WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS";
        final static int DEFAULT_SHUTDOWN_DELAY_SECONDS = 300;
        final static String DEFAULT_DVOD_FOLDER = "dvodfolder";
    }

    private class PingParameters {
        final static String KEY_SDK_CONTENT_DOWNLOAD_PATH = "SDK_CONTENT_DOWNLOAD_PATH";
    }
}
