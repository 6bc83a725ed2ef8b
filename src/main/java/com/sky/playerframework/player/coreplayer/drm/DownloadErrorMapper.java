/*
 * Translates the two integer codes reported for a failed DRM download into one DownloadErrorCode.
 * The cause code picks the error directly, except for one cause that passes the reason code to a
 * second lookup for interruption errors; for every other cause the reason is ignored. Codes that
 * match no case fall back to an unknown-error constant, so neither method returns null or throws.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode;

class DownloadErrorMapper {
    /**
     * Both arguments are used as given, and reason matters only when cause matches the
     * interrupted-download case. For example, cause -35651557 gives DOWNLOAD_CONNECTION_TIMED_OUT
     * whatever the reason, while an unlisted cause gives DOWNLOAD_UNKNOWN_ERROR.
     */
    static DownloadErrorCode toDownloadErrorCode(int cause, int reason) {
        // The starting value is also the fallback, because the switch only overwrites it, so an
        // unmatched cause returns it unchanged.
        DownloadErrorCode downloadErrorCode = DownloadErrorCode.DOWNLOAD_UNKNOWN_ERROR;
        switch (cause) {
            case -41942824:
                // interrupted download: the reason tells why
                downloadErrorCode = toInterruptedErrorCode(reason);
                break;
            case -35651557:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONNECTION_TIMED_OUT;
                break;
            case -41942873:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DRM_SERVER_FAILURE;
                break;
            case -41942909:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_SERVER_TIMEOUT;
                break;
            case -41942901:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DISK_FULL;
                break;
            case -41942891:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DEVICE_IS_ROOTED;
                break;
            case -41942916:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_ENTITLEMENT_EXPIRED;
                break;
            case -41942917:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_USER_NOT_ENTITLED;
                break;
            case -41942831:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_REDISTRIBUTION_ERROR;
                break;
            case -41942830:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_REDISTRIBUTION_DEVICE_ERROR;
                break;
            case -41942829:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_REDISTRIBUTION_DEVICE_TYPE_ERROR;
                break;
            case -41942822:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DEVICE_NOT_AUTHORIZED;
                break;
            // These three cause values fall through to the same proximity-check error, so callers
            // cannot tell them apart afterwards.
            case -41942858:
            case -41942857:
            case -35651538:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_PROXIMITY_CHECK_ERROR;
                break;
            case -41942856:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_PROXIMITY_SECURITY_ERROR;
                break;
            case -41942850:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_PROXIMITY_PEER_DEVICE_NOT_ACTIVATED;
                break;
            default:
                //do nothing
        }
        return downloadErrorCode;
    }

    /**
     * Second-level lookup used only for interrupted downloads. Its listed inputs lie just above
     * Integer.MIN_VALUE, in a range separate from the cause codes, and each listed value maps to
     * one DOWNLOAD_INTERRUPTED_* constant.
     */
    private static DownloadErrorCode toInterruptedErrorCode(int cause) {
        // Interrupted fallback, returned for any reason that is not listed, for example 0.
        DownloadErrorCode downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_UNKNOWN_ERROR;
        switch (cause) {
            case -2147483635:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_CONTENT_ENTITLEMENT_ISSUE;
                break;
            case -2147483633:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_DOWNLOAD_LIMIT_REACHED;
                break;
            case -2147483642:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_NOT_READY;
                break;
            case -2147483636:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_DISK_ERROR;
                break;
            case -2147483637:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_MAX_STREAM_LIMIT;
                break;
            case -2147483641:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_TRANSFER_REQUEST_SPIKE;
                break;
            case -2147483638:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_NOT_ENABLED_ON_GATEWAY;
                break;
            case -2147483640:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_NO_MATCHING_ONGOING_TRANSFER;
                break;
            case -2147483639:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_INVALID_CONTENT_URI;
                break;
            case -2147483634:
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_UNEXPECTED_GATEWAY_ERROR;
                break;
            default:
                //do nothing
        }

        return downloadErrorCode;
    }
}
