/*
 * Maps download failures to user-facing error texts. Each constant holds string resource ids for a
 * title, body, short body and action, and turns them into a DOWNLOAD-typed ErrorModel. Two static
 * resolveError overloads pick a constant: one takes a raw integer code and the other takes the
 * player framework's DownloadErrorCode enum. Any code they do not recognise falls back to
 * GENERIC_DOWNLOAD_ERROR. ErrorResolver uses the integer form through downloadErrorFor and the
 * enum form for a DrmDownloadException.
 */
package com.welravel.skykids.common.error;

import android.support.annotation.StringRes;

import com.welravel.skykids.R;
import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode;

public enum DownloadError implements ErrorDescriptor {
    /**
     * Every constant here passes 0 as shortBody, so ErrorModel.hasShortBody returns false for all
     * of them.
     */
    GENERIC_DOWNLOAD_ERROR(R.string.error_generic_title_somethings_not_right,
            R.string.error_generic_body_temporary_problem,
            0,
            R.string.general_OK),

    DOWNLOAD_EXPIRED(R.string.error_generic_title_yikes_something_went_wrong,
            R.string.download_episodes_error_expired_body,
            0,
            R.string.general_OK),

    INSUFFICIENT_STORAGE(R.string.download_episodes_error_insufficent_space_title,
            R.string.download_episodes_error_insufficent_space_body,
            0,
            R.string.general_OK),

    STORAGE_LOCKED(R.string.error_generic_title_theres_a_problem,
            R.string.error_drm_storage_locked,
            0,
            R.string.general_OK),

    STORAGE_GENERIC(R.string.error_generic_title_theres_a_problem,
            R.string.error_drm_storage_generic,
            0,
            R.string.general_OK),

    DRM_ROOTED(R.string.error_generic_title_oh_no_something_went_wrong,
            R.string.error_drm_rooted_body,
            0,
            R.string.general_OK);

    /**
     * Raw integer codes matched by resolveError(int); only these four get a specific constant.
     */
    private static final int VG_DRM_DOWNLOAD_DISK_FULL = -41942901;
    private static final int VG_DRM_DOWNLOAD_WRITE_FAILED = -41942902;
    private static final int VG_DRM_LOCAL_CATALOG_NOT_AVAILABLE = -37748735;
    private static final int VG_DRM_DOWNLOAD_PATH_NOT_AVAILABLE = -32505338;

    private final @StringRes
    int title;
    private final @StringRes
    int body;
    private final @StringRes
    int shortBody;
    private final @StringRes
    int action;

    DownloadError(@StringRes int title,
                  @StringRes int body,
                  @StringRes int shortBody,
                  @StringRes int action) {
        this.title = title;
        this.body = body;
        this.shortBody = shortBody;
        this.action = action;
    }

    @Override
    public ErrorModel toErrorModel() {
        // The constant's name() becomes the model's name, and the six-argument constructor leaves
        // errorCode at 0 and showErrorCode false.
        return new ErrorModel(Type.DOWNLOAD, title, body, shortBody, action, name());
    }

    public static ErrorDescriptor resolveError(int errorCode) {
        switch (errorCode) {
            case VG_DRM_DOWNLOAD_WRITE_FAILED:
                return STORAGE_LOCKED;

            case VG_DRM_DOWNLOAD_DISK_FULL:
                return INSUFFICIENT_STORAGE;

            // Both codes fall through to the same STORAGE_GENERIC result.
            case VG_DRM_LOCAL_CATALOG_NOT_AVAILABLE:
            case VG_DRM_DOWNLOAD_PATH_NOT_AVAILABLE:
                return STORAGE_GENERIC;

            default:
                return GENERIC_DOWNLOAD_ERROR;
        }
    }

    public static ErrorDescriptor resolveError(DownloadErrorCode downloadErrorCode) {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // code.
        switch (downloadErrorCode) {
            case DOWNLOAD_DISK_FULL:
                return INSUFFICIENT_STORAGE;

            case DOWNLOAD_ENTITLEMENT_EXPIRED:
                return DOWNLOAD_EXPIRED;

            case DOWNLOAD_DEVICE_IS_ROOTED:
                return DRM_ROOTED;

            default:
                return GENERIC_DOWNLOAD_ERROR;
        }
    }

}
