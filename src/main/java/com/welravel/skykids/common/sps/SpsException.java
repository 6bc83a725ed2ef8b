/*
 * Checked exception that carries an SPS failure. It keeps the raw status code and, when the code
 * has the form "OVP_<number>", also that number. Callers such as cancelDownload branch on the
 * numeric code.
 */
package com.welravel.skykids.common.sps;

import com.sky.sps.errors.SpsError;

import timber.log.Timber;

public class SpsException extends Exception {

    private static final String OVP_STATUS_PREFIX = "OVP_";
    private static final int OVP_UNKNOWN = -1;

    private final int ovpErrorCode;
    private final String spsStatusCode;

    public SpsException(SpsError error, String msg) {
        super(msg);
        // The error must be non-null, because both fields read its status code.
        ovpErrorCode = getOvpErrorCode(error.getStatusCode());
        spsStatusCode = error.getStatusCode();
    }

    /**
     * Parses the numeric OVP code from an SPS status code starting with OVP_STATUS_PREFIX.
     * @return The parsed OVP code, else OVP_UNKNOWN (-1).
     */
    private int getOvpErrorCode(String spsStatusCode) {
        int ovpErrorCode = OVP_UNKNOWN;

        // A null status, or one without the prefix, leaves the result at -1.
        if (spsStatusCode != null && spsStatusCode.startsWith(OVP_STATUS_PREFIX)) {
            try {
                // The whole remainder after "OVP_" must parse: "OVP_306" gives 306, while "OVP_"
                // alone or "OVP_12x" throws NumberFormatException. That exception is logged and
                // the result stays at -1.
                ovpErrorCode =
                        Integer.parseInt(
                                spsStatusCode.substring(
                                        OVP_STATUS_PREFIX.length(), 
                                        spsStatusCode.length()));
            } catch (NumberFormatException e) {
                Timber.e("Error parsing OVP code for: %s", spsStatusCode);
            }
        }

        return ovpErrorCode;
    }

    public int getOvpErrorCode() {
        return ovpErrorCode;
    }

    public String getSpsStatusCode() {
        return spsStatusCode;
    }
}
