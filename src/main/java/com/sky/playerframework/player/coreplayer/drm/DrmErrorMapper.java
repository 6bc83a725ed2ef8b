/*
 * Translates raw DRM error reports into the public DrmErrorCode and SecureSessionError values.
 * Three predicates sort a VgDrmManager.DrmError into the session group, the activation group or an
 * initialization failure. Four mappers then turn an int error number into a specific code by
 * switch or comparison. Every member is static and the class holds no fields, so results depend
 * only on the arguments and calls can come in any order. Each mapper starts from a fallback value
 * and overwrites it only on an exact match, so unlisted numbers never throw.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;

/**
 * Package-private holder of static methods; it keeps no state between calls.
 */
class DrmErrorMapper {

    /**
     * True only for SECURE_SESSION_ERROR and PROXIMITY_ERROR. A null error throws
     * NullPointerException because equals is invoked on the argument itself.
     */
    static boolean isSessionError(VgDrmManager.DrmError error) {
        return error.equals(VgDrmManager.DrmError.SECURE_SESSION_ERROR) ||
                error.equals(VgDrmManager.DrmError.PROXIMITY_ERROR);
    }

    /**
     * True for INITIALIZATION_ERROR, ACTIVATION_ERROR and TOKEN_ERROR. INITIALIZATION_ERROR is
     * also the kind isInitializationFailure inspects, so one error can satisfy both predicates at
     * once.
     */
    static boolean isActivationError(VgDrmManager.DrmError error) {
        return  error.equals(VgDrmManager.DrmError.INITIALIZATION_ERROR) ||
                error.equals(VgDrmManager.DrmError.ACTIVATION_ERROR) ||
                error.equals(VgDrmManager.DrmError.TOKEN_ERROR);
    }

    static boolean isInitializationFailure(VgDrmManager.DrmError error, int errorNum) {
        // Needs both the kind and the number: INITIALIZATION_ERROR with errorNum 0 or 2114978302
        // gives false, as does any other kind whatever its number. For example,
        // (INITIALIZATION_ERROR, -32505343) is true and (INITIALIZATION_ERROR, 0) is false.
        return error.equals(VgDrmManager.DrmError.INITIALIZATION_ERROR) && errorNum != 0 && errorNum != 2114978302;
    }

    static DrmErrorCode toInitializationError(int errorNum) {
        // Only -32505343 is singled out; every other number, including 0, keeps
        // INITIALIZATION_ERROR_UNKNOWN_ERROR.
        DrmErrorCode drmErrorCode = DrmErrorCode.INITIALIZATION_ERROR_UNKNOWN_ERROR;
        if (errorNum == -32505343) {
            drmErrorCode = DrmErrorCode.INITIALIZATION_ERROR_RESOURCE_ALLOCATION_FAILED;
        }
        return drmErrorCode;
    }

    static DrmErrorCode toActivationError(int errorNum) {
        // The default branch leaves this starting value in place. For example, 12345 returns
        // ACTIVATION_ERROR_GENERAL_ERROR, while -100 or -101 returns
        // ACTIVATION_ERROR_TOKEN_NOT_FOUND.
        DrmErrorCode drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_GENERAL_ERROR;
        switch (errorNum) {
            // Several of these numbers also appear in toPlaybackDrmError with a different result.
            // For example, -41942873 gives ACTIVATION_ERROR_SERVICE_NOT_AVAILABLE here but
            // PLAYBACK_DRM_COMMUNICATION_ERROR there, so the outcome depends on which mapper is
            // called.
            case -41942876:
            case -41942874:
            case -41942873:
            case -41942872:
            case -41942870:
            case -41942869:
            case -35651556:
            case -35651555:
            case -35651558:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_SERVICE_NOT_AVAILABLE;
                break;
            case -3:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_GENERAL_ERROR;
                break;
            case -35651579:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_INTERNAL_ERROR;
                break;
            case -35651582:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_WRONG_SECURITY_INFO;
                break;
            case -35651581:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_DEVICE_PROBLEM;
                break;
            case -35651580:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_NUM_OF_DEVICES_EXCEEDED;
                break;
            case -32505348:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_NOT_INITIALIZED;
                break;
            case -35651562:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_DEVICE_SUSPENDED;
                break;
            case -35651578:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_COMMUNICATION_ERROR;
                break;
            case -35651577:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_THIRD_PARTY_SERVER_ERROR;
                break;
            case -35651570:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_DRM_SERVER_ERROR;
                break;
            case -101:
            case -100:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_TOKEN_NOT_FOUND;
                break;
            // -41942875 is kept out of the service-not-available group above and reported as a
            // timeout. The playback mapper folds the same number into its communication-error
            // group.
            case -35651557:
            case -41942875:
                drmErrorCode = DrmErrorCode.ACTIVATION_ERROR_CONNECTION_TIMED_OUT;
                break;
            default:
                break;
        }
        return drmErrorCode;
    }

    static SecureSessionError toSecureSessionError(int errorNum) {
        // Unmatched numbers, such as 0 or any positive value, fall back to
        // SECURE_SESSION_ERROR_SESSION_NOT_AVAILABLE.
        SecureSessionError secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_SESSION_NOT_AVAILABLE;
        switch (errorNum) {
            case -41942822:
            case -35651516:
                secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_DEVICE_NOT_AUTHORIZED;
                break;
            case -35651537:
                secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_COMMUNICATION_ERROR;
                break;
            case -35651536:
                secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_SECURITY_ERROR;
                break;
            case -35651517:
                secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_MAX_SESSIONS_REACHED;
                break;
            case -35651529:
                secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_DOMAIN_MISMATCH;
                break;
            case -35651530:
                secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_INVALID_SESSION;
                break;
            case -35651531:
                secureSessionError = SecureSessionError.SECURE_SESSION_ERROR_PEER_DEVICE_NOT_ACTIVATED;
                break;
            case -41942856:
                secureSessionError = SecureSessionError.SECURE_SESSION_PROXIMITY_SECURITY_ERROR;
                break;
            // These three numbers collapse into one proximity-check result. The neighbouring
            // -41942856 is kept separate as a proximity security error, and -41942850 as a
            // proximity peer-not-activated error.
            case -41942857:
            case -41942858:
            case -35651538:
                secureSessionError = SecureSessionError.SECURE_SESSION_PROXIMITY_CHECK_ERROR;
                break;
            case -41942850:
                secureSessionError = SecureSessionError.SECURE_SESSION_PROXIMITY_PEER_DEVICE_NOT_ACTIVATED;
                break;
            default:
                break;
        }
        return secureSessionError;
    }

    static DrmErrorCode toPlaybackDrmError(int errorNum) {
        // This is the largest table. Numbers absent from it return PLAYBACK_DRM_GENERAL_ERROR;
        // this includes activation-only numbers such as -35651558, which toActivationError maps to
        // ACTIVATION_ERROR_SERVICE_NOT_AVAILABLE.
        DrmErrorCode playbackError = DrmErrorCode.PLAYBACK_DRM_GENERAL_ERROR;
        switch (errorNum) {
            case -41942935:
                playbackError = DrmErrorCode.PLAYBACK_DRM_SESSION_ERROR;
                break;
            // Each of the two entitlement results accepts two numbers from different ranges, so
            // both -41942916 and -18874363 report an expired entitlement.
            case -41942916:
            case -18874363:
                playbackError = DrmErrorCode.PLAYBACK_DRM_ENTITLEMENT_EXPIRED;
                break;
            case -41942917:
            case -18874364:
                playbackError = DrmErrorCode.PLAYBACK_DRM_USER_NOT_ENTITLED;
                break;
            case -41942893:
                playbackError = DrmErrorCode.PLAYBACK_DRM_CONCURRENCY_ERROR;
                break;
            case -41942829:
            case -41942853:
                playbackError = DrmErrorCode.PLAYBACK_DRM_DEVICE_TYPE_UNAUTHORIZED;
                break;
            case -41942826:
                playbackError = DrmErrorCode.PLAYBACK_DOWNLOAD_BOOKING_INTERRUPTED;
                break;
            case -41942820:
            case -41942911:
                playbackError = DrmErrorCode.PLAYBACK_DRM_INTERNAL_ERROR;
                break;
            // This group is a superset of the activation mapper's -419428xx service and timeout
            // numbers. It also includes -41942871, which toActivationError does not list and so
            // reports as its general error.
            case -41942873:
            case -41942876:
            case -41942875:
            case -41942874:
            case -41942872:
            case -41942871:
            case -41942870:
            case -41942869:
                playbackError = DrmErrorCode.PLAYBACK_DRM_COMMUNICATION_ERROR;
                break;
            case -41942913:
                playbackError = DrmErrorCode.PLAYBACK_DRM_USER_NOT_ACTIVATED;
                break;
            case -41942919:
                playbackError = DrmErrorCode.PLAYBACK_DRM_LOCALIZATION_FAILED;
                break;
            // -1115684667 lies far outside the other numbers here but yields the same result as
            // -41942844.
            case -1115684667:
            case -41942844:
                playbackError = DrmErrorCode.PLAYBACK_DRM_EXTERNAL_DISPLAY_BLOCKED;
                break;
            case -41942891:
                playbackError = DrmErrorCode.PLAYBACK_DRM_DEVICE_IS_ROOTED;
                break;
            case -41942852:
                playbackError = DrmErrorCode.PLAYBACK_DRM_COULD_NOT_VERIFY_ENTITLEMENTS;
                break;
            case -41942894:
                playbackError = DrmErrorCode.PLAYBACK_DRM_THIRD_PARTY_SERVER_ERROR;
                break;
            case -41942878:
                playbackError = DrmErrorCode.PLAYBACK_DRM_VIEWING_NOT_ALLOWED;
                break;
            case -41942830:
                playbackError = DrmErrorCode.PLAYBACK_DRM_CONTENT_REDISTRIBUTION_DEVICE_ERROR;
                break;
            case -41942831:
                playbackError = DrmErrorCode.PLAYBACK_DRM_CONTENT_REDISTRIBUTION_ERROR;
                break;
            case -41942824:
                playbackError = DrmErrorCode.PLAYBACK_DRM_CONTENT_TRANSFER_INTERRUPTED;
                break;
            case -41942821:
                playbackError = DrmErrorCode.PLAYBACK_DRM_INCORRECT_ENCRYPTION;
                break;
            case -41942901:
                playbackError = DrmErrorCode.PLAYBACK_DOWNLOAD_DISK_FULL;
                break;
            case -41942902:
                playbackError = DrmErrorCode.PLAYBACK_DOWNLOAD_WRITE_FAILED;
                break;
            case -41942882:
                playbackError = DrmErrorCode.PLAYBACK_DRM_LICENSE_ACQUISITION_TIMED_OUT;
                break;
            case -41942825:
                playbackError = DrmErrorCode.PLAYBACK_DOWNLOAD_ASSET_NOT_FOUND;
                break;
            case -37748735:
                playbackError = DrmErrorCode.PLAYBACK_DOWNLOAD_CATALOG_NOT_AVAILABLE;
                break;
            // Here an activation requirement is reported through the playback code
            // PLAYBACK_DRM_ACTIVATION_REQUIRED. toActivationError does not list -35651576, so it
            // would return ACTIVATION_ERROR_GENERAL_ERROR.
            case -35651576:
                playbackError = DrmErrorCode.PLAYBACK_DRM_ACTIVATION_REQUIRED;
                break;
            default:
                break;
        }
        return playbackError;
    }
}
