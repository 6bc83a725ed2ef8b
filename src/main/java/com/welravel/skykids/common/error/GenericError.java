/*
 * Catalogue of errors not tied to downloads or games; each constant converts its title, body,
 * short body and action ids into a GENERIC-typed ErrorModel. ErrorResolver picks most of these
 * from exception types: connection failures, timeouts, authorization, DRM, heartbeat, storage and
 * permission problems. A shortBody of 0 means there is none. The connection variants share one
 * short text and a try-again action, while INVALID_OAUTH_TOKEN offers sign-in.
 */
package com.welravel.skykids.common.error;

import android.support.annotation.StringRes;

import com.welravel.skykids.R;

public enum GenericError implements ErrorDescriptor {
    NO_CONNECTION(R.string.error_generic_title_somethings_not_right,
            R.string.error_no_internet_body,
            R.string.error_no_internet_body_short,
            R.string.error_generic_button_try_again),
    /**
     * ErrorResolver.networkErrorFor picks this one when the account has a downloads entitlement,
     * and the next constant when it does not.
     */
    NO_CONNECTION_WITH_SKY_GO_EXTRA(R.string.error_generic_title_somethings_not_right,
            R.string.error_no_internet_body_with_download_entitlements,
            R.string.error_no_internet_body_short,
            R.string.error_generic_button_try_again),
    NO_CONNECTION_WITHOUT_SKY_GO_EXTRA(R.string.error_generic_title_somethings_not_right,
            R.string.error_no_internet_body_without_download_entitlements,
            R.string.error_no_internet_body_short,
            R.string.error_generic_button_try_again),
    NO_WIFI_CONNECTION(R.string.error_generic_title_somethings_not_right,
            R.string.download_episodes_error_no_wifi_body,
            0,
            R.string.general_OK),
    /**
     * Body and short body use the same string, so the short form reads the same as the full one.
     */
    SECOND_SCREEN_DETECTED(R.string.error_second_screen_blocked_title,
            R.string.error_second_screen_blocked_message,
            R.string.error_second_screen_blocked_message,
            R.string.general_OK),
    INVALID_OAUTH_TOKEN(R.string.error_generic_title_theres_a_problem,
            R.string.sps_errors_authentication_body,
            0,
            R.string.general_sign_in),
    /**
     * ErrorResolver's default when no exception type matches.
     */
    GENERIC_NON_RETRY(R.string.error_generic_title_somethings_not_right,
            R.string.error_generic_body_temporary_problem,
            R.string.search_error_generic,
            R.string.general_OK),
    NETWORK_TIMEOUT(R.string.error_generic_title_somethings_not_right,
            R.string.error_no_internet_body_bad_connection,
            R.string.error_no_internet_body_bad_connection_short,
            R.string.general_OK),
    WRITE_PERMISSION_DENIED(R.string.error_generic_title_somethings_not_right,
            R.string.snapshot_error_photos_access_denied,
            0,
            R.string.general_OK),
    HEARTBEAT(R.string.error_generic_title_yikes_something_went_wrong,
            R.string.error_generic_try_again,
            0,
            R.string.general_OK),
    DRM(R.string.error_generic_title_oh_no_something_went_wrong,
            R.string.error_generic_body_restart_app,
            R.string.error_generic_body_restart_app,
            R.string.general_OK),
    /**
     * Same texts as DownloadError.DRM_ROOTED, but GENERIC-typed and with a short body, so the two
     * resulting models are not equal.
     */
    DRM_ROOTED(R.string.error_generic_title_oh_no_something_went_wrong,
            R.string.error_drm_rooted_body,
            R.string.error_drm_rooted_body,
            R.string.general_OK),
    EPISODE_EXPIRED(R.string.error_generic_title_yikes_something_went_wrong,
            R.string.download_episodes_error_expired_body,
            0,
            R.string.general_OK);

    private final @StringRes int title;
    private final @StringRes int body;
    private final @StringRes int shortBody;
    private final @StringRes int action;

    GenericError(@StringRes int title, @StringRes int body, @StringRes int shortBody, @StringRes int action) {
        this.title = title;
        this.body = body;
        this.shortBody = shortBody;
        this.action = action;
    }

    @Override
    public ErrorModel toErrorModel() {
        // Named after the constant, with no arguments and the error code hidden.
        return new ErrorModel(Type.GENERIC, title, body, shortBody, action, name());
    }
}
