/*
 * Maps OVP error codes reported by an SpsException to user-facing error descriptions. Each
 * constant holds title, body, short body and action resource ids, a flag for showing the code, and
 * the OVP codes it covers. resolveError is the entry point: it logs the exception, returns an
 * empty error for ignored codes, defers network failures to ErrorResolver, and otherwise picks the
 * first constant whose codes match. A code that no constant lists yields null.
 */
package com.welravel.skykids.common.error;

import com.welravel.skykids.R;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.sps.SpsException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum  SpsError2 implements ErrorDescriptor {
    /**
     * Uses the long constructor so the code is shown to the user; OVP codes 0, 1, 4 and 15 to 18
     * map here.
     */
    SPS_GENERIC_FATAL(
            R.string.error_generic_title_yikes_something_went_wrong,
            R.string.error_generic_try_again,
            0, R.string.general_OK,
            true, 0, 1, 4, 15, 16, 17, 18),
    /**
     * Uses the short constructor, so all five numbers are OVP codes and the code stays hidden.
     */
    GENERIC_TEMPORARY(
            R.string.error_generic_title_oh_no_something_went_wrong,
            R.string.sps_errors_temporary_problem_body,
            10, 25, 27, 201, 311),
    SPS_ACCOUNT_SUSPENDED(
            R.string.error_generic_title_oh_no_something_went_wrong,
            R.string.sps_errors_account_suspended_body,
            11),
    //ovp error codes capturing content when abroad
    SPS_ABROAD(
            R.string.sps_errors_abroad_title,
            R.xml.sps_errors_abroad_body,
            12),
    SPS_VPN(
            R.string.sps_errors_abroad_title,
            R.string.sps_errors_vpn_body,
            13),
    SPS_CONTENT_UNAVAILABLE(
            R.string.error_generic_title_oh_no_something_went_wrong,
            R.string.sps_errors_content_unavailable,
            21, 22, 23, 24),
    SPS_CONTENT_UNAVAILABLE_FOR_DEVICE(
            R.string.error_generic_title_yikes_something_went_wrong,
            R.string.sps_errors_code_9,
            0, R.string.general_OK,
            true, 9),
    /**
     * The device limit bodies come from R.xml rather than R.string, so body may refer to either
     * resource type.
     */
    SPS_REGISTERED_DEVICE_LIMIT(
            R.string.error_generic_title_theres_a_problem,
            R.xml.sps_errors_device_limit_replace_device_body,
            2),
    SPS_REGISTERED_DEVICE_CHANGE_LIMIT(
            R.string.error_generic_title_theres_a_problem,
            R.xml.sps_errors_device_limit_change_device_body,
            3),
    SPS_NOT_ENTITLED(
            R.string.error_generic_title_theres_a_problem,
            R.string.sps_errors_not_entitled_body,
            5),
    SPS_SKY_ID_LIMIT(
            R.string.error_generic_title_theres_a_problem,
            R.string.sps_errors_sky_id_limit_body,
            14),
    /**
     * The long form sets isErrorCodeShown to false explicitly, which gives the same values the
     * short constructor would for code 200.
     */
    SPS_AUTHENTICATION(
            R.string.error_generic_title_theres_a_problem,
            R.string.sps_errors_authentication_body,
            0, R.string.general_OK, false, 200),
    SPS_DATE_TIME_INCORRECT(
            R.string.error_generic_title_theres_a_problem,
            R.string.sps_errors_date_time_incorrect_body,
            306),
    //The number of downloads that this user has performed exceeds a certain limit
    SPS_MAX_DOWNLOADS_EXCEEDED(
            R.string.error_generic_title_theres_a_problem,
            R.string.sps_errors_max_downloads_exceeded_body,
            307);

    /**
     * OVP codes that resolveError turns into a default ErrorModel instead of looking up a
     * constant.
     */
    private static final int[] IGNORED_OVP_CODES = new int[] { 6 };

    private final int title;
    private final int body;
    private final int shortBody;
    private final int action;
    private final boolean isErrorCodeShown;
    private final List<Integer> ovpCodes;

    /**
     * Short form: short body 0, OK action, code hidden; every remaining argument is an OVP code.
     */
    SpsError2(int title, int body, Integer... ovpCodes) {
        this(title, body, 0, R.string.general_OK, false, ovpCodes);
    }

    SpsError2(int title, int body, int shortBody, int action, boolean isErrorCodeShown, Integer... ovpCodes) {
        this.title = title;
        this.body = body;
        this.shortBody = shortBody;
        this.action = action;
        this.isErrorCodeShown = isErrorCodeShown;
        // Fixed-size list over the varargs array; resolveError's contains call autoboxes the int
        // code to compare against it.
        this.ovpCodes = Arrays.asList(ovpCodes);
    }

    @Override
    public ErrorModel toErrorModel() {
        // Builds a plain model without endpoints or the OVP code, unlike the one resolveError
        // builds.
        return new ErrorModel(Type.SPS, title, body, shortBody, action, name());
    }

    public static ErrorDescriptor resolveError(SpsException e, AccountDetails accountDetails, SpsEndpointMapper endpointMapper) {
        timber.log.Timber.e(e, "Resolving error: %s: %s", e.getOvpErrorCode(), e.getMessage());
        final int ovpErrorCode = e.getOvpErrorCode();
        // This check runs before the network test, so code 6 is swallowed even when the status
        // marks a network failure.
        for (int ovpCode : IGNORED_OVP_CODES) {
            if (ovpErrorCode == ovpCode) {
                return ErrorModel::new; //do nothing
            }
        }

        // Network errors take precedence over any OVP code mapping and are resolved from the
        // account details instead.
        if (e.getSpsStatusCode().equals("HTTP_NETWORK_ERROR")) {
            return ErrorResolver.networkErrorFor(accountDetails);
        }

        // Constants are tried in declaration order and the first one listing the code wins; for
        // example, code 22 resolves to SPS_CONTENT_UNAVAILABLE.
        for (SpsError2 spsError : SpsError2.values()) {
            if(spsError.ovpCodes.contains(ovpErrorCode)) {
                timber.log.Timber.e(e, "SPS error resolved to: %s for OVP code: %s", spsError.name(), ovpErrorCode);
                // The returned descriptor builds a new ErrorModel each time it is asked. It adds
                // the mapped endpoints (an empty list when no mapper is given), the raw OVP code
                // and the show-code flag.
                return () -> new ErrorModel(
                        Type.SPS,
                        spsError.title,
                        spsError.body,
                        spsError.shortBody,
                        endpointMapper != null ? endpointMapper.endpointsFor(spsError) : Collections.emptyList(),
                        spsError.action,
                        spsError.name(),
                        ovpErrorCode,
                        spsError.isErrorCodeShown);
            }
        }
        // Reached for any code that no constant lists, such as 999.
        return null;
    }
}
