/*
 * Turns each error the ErrorResolver reports into a single message string and passes it to the
 * tracker's trackError.
 */
package com.welravel.skykids.analytics;

import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.sps.SpsException;

public class ErrorReporter implements ErrorResolver.ErrorListener {

    private final AnalyticsTracker tracker;

    public ErrorReporter(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onError(Throwable throwable, ErrorModel errorModel) {
        this.tracker.trackError(buildErrorMessage(throwable, errorModel));
    }

    private String buildErrorMessage(Throwable throwable, ErrorModel errorModel) {
        String errorType = "";
        if (throwable instanceof SpsException) {
            errorType = ((SpsException) throwable).getSpsStatusCode();
        }

        // A non-null error model's name replaces any SPS status code, so when both are present
        // only the model name is kept.
        if (errorModel != null) {
            errorType = errorModel.getName();
        }

        if (errorType != null && !errorType.isEmpty()) {
            // Joins type and message, so type "NAME" with message "msg" gives "NAME--msg", while
            // an empty type gives just the message.
            errorType += "--";
        }

        String message = throwable.getMessage();
        return errorType + message;
    }
}
