/*
 * Turns any Throwable into an ErrorModel. It picks an ErrorDescriptor by checking exception types
 * in a fixed order, converts it, logs it through Timber and notifies the ErrorListener before
 * returning. Network messages depend on the AccountDetails last passed to setAccountDetails, which
 * may still be null. SPS failures are handed to SpsError2 together with an SpsEndpointMapper built
 * from the ConfigRepository. downloadErrorFor is a separate path for raw download codes that
 * neither logs nor notifies.
 */
package com.welravel.skykids.common.error;

import com.welravel.service.i18npersona.exceptions.UnauthorizedException;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.drm.DrmException;
import com.welravel.skykids.common.error.exception.CheckedErrorException;
import com.welravel.skykids.common.error.exception.ErrorDataException;
import com.welravel.skykids.common.error.exception.ErrorRuntimeException;
import com.welravel.skykids.common.sps.SpsException;
import com.welravel.skykids.common.sps.StreamStoppedException;
import com.welravel.skykids.downloads.exception.DrmDownloadException;

import timber.log.Timber;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public class ErrorResolver {

    private final SpsEndpointMapper endpointMapper;
    private final ErrorListener listener;
    /**
     * Mutable and null until setAccountDetails runs; it is read on every resolve.
     */
    private AccountDetails accountDetails;

    public ErrorResolver(ErrorListener listener, ConfigRepository accountService) {
        this.listener = listener;
        endpointMapper = new SpsEndpointMapper(accountService);
    }

    public ErrorModel resolve(Throwable throwable) {
        // Used when no branch matches, or when SpsError2 returns null.
        ErrorDescriptor errorDescriptor = GenericError.GENERIC_NON_RETRY;
        // An IOException that wraps a cause is unwrapped one level, so the checks see the
        // underlying exception; for example, an IOException caused by an UnknownHostException
        // resolves to a network error.
        Throwable cause = throwable instanceof IOException && throwable.getCause() != null ? throwable.getCause() : throwable;


        // The first matching branch wins, and the checks on the cause come before the two checks
        // on the throwable below.
        if (cause instanceof UnknownHostException) {
            errorDescriptor = networkErrorFor(accountDetails);
        } else if (cause instanceof InterruptedIOException) {
            errorDescriptor = GenericError.NETWORK_TIMEOUT;
        } else if (cause instanceof UnauthorizedException) {
            errorDescriptor = GenericError.INVALID_OAUTH_TOKEN;
        } else if (cause instanceof SpsException) {
            SpsException spsException = (SpsException) cause;
            ErrorDescriptor resolvedError = SpsError2.resolveError(spsException, accountDetails, endpointMapper);
            if (resolvedError != null) {
                errorDescriptor = resolvedError;
            }
        } else if (cause instanceof StreamStoppedException) {
            errorDescriptor = GenericError.HEARTBEAT;
        } else if (cause instanceof DrmException) {
            errorDescriptor = drmErrorFor((DrmException) cause);
        } else if (cause instanceof ErrorDataException) {
            errorDescriptor = GenericError.NO_WIFI_CONNECTION;
        } else if (cause instanceof CheckedErrorException) {
            errorDescriptor = DownloadError.INSUFFICIENT_STORAGE;
        } else if (cause instanceof ErrorRuntimeException) {
            errorDescriptor = GenericError.WRITE_PERMISSION_DENIED;
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            errorDescriptor = GenericError.NO_CONNECTION;
        } else if (throwable instanceof DrmDownloadException) {
            DrmDownloadException drmDownloadException = (DrmDownloadException) throwable;
            errorDescriptor = DownloadError.resolveError(drmDownloadException.getDownloadErrorCode());
        }

        ErrorModel model = errorDescriptor.toErrorModel();
        Timber.e(throwable, "resolveError: %s", model);
        // The listener hears about every resolved error, including the generic fallback.
        listener.onError(throwable, model);
        return model;
    }

    /**
     * Null account details give the plain no-connection error; otherwise the downloads entitlement
     * picks between the two variants.
     */
    public static ErrorDescriptor networkErrorFor(AccountDetails accountDetails) {
        if (accountDetails == null) {
            return GenericError.NO_CONNECTION;
        } else {
            return accountDetails.hasDownloadsEntitlement() ? GenericError.NO_CONNECTION_WITH_SKY_GO_EXTRA : GenericError.NO_CONNECTION_WITHOUT_SKY_GO_EXTRA;
        }
    }

    private GenericError drmErrorFor(DrmException drmException) {
        // status code reported when playback runs on a rooted device
        if (drmException.getStatusCode() == -41942891) {
            return GenericError.DRM_ROOTED;
        }
        return GenericError.DRM;
    }

    public ErrorModel downloadErrorFor(int errorCode) {
        // Unlike resolve, this logs nothing and does not notify the listener.
        return DownloadError.resolveError(errorCode).toErrorModel();
    }

    public void setAccountDetails(AccountDetails accountDetails) {
        this.accountDetails = accountDetails;
    }

    public interface ErrorListener {
        void onError(Throwable throwable, ErrorModel model);
    }
}
