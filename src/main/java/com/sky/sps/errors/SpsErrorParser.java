/*
 * Builds SpsError subclasses, turning a server response body into an SpsServerError whose code
 * comes from the body's error code when Gson can parse it.
 */
package com.sky.sps.errors;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sky.sps.api.error.SpsErrorResponsePayload;
import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.TextUtils;

public class SpsErrorParser {

	private Gson gson;

	public SpsErrorParser(Gson gson) {
		this.gson = gson;
	}

	public SpsNetworkError newNetworkError() {
		return new SpsNetworkError();
	}

	public SpsLibraryError newLibraryError(String statusCode) {
		return new SpsLibraryError(statusCode);
	}

	public SpsServerError newSpsServerError(String statusCode) {
		// Errors built from a code alone get no segmentation and HTTP code 200.
		return new SpsServerError(statusCode, null, 200);
	}

	/**
	 * An empty body gives UNEXPECTED_RESPONSE; a body that fails to parse or has no error code
	 * gives UNEXPECTED_JSON_RESPONSE; the HTTP code is kept in every case.
	 */
	public SpsServerError newSpsServerErrorForResponse(String json, int httpResponseCode) {
		SpsServerError spsServerError;

		if (TextUtils.isNotEmpty(json)) {
			SpsErrorResponsePayload errorResponsePayload;
			try {
				errorResponsePayload = gson.fromJson(json, SpsErrorResponsePayload.class);
			} catch (JsonSyntaxException exception) {
				SpsLogger.LOGGER.log(exception.getMessage());
				errorResponsePayload = null;
			}
			if (errorResponsePayload != null && TextUtils.isNotEmpty(errorResponsePayload.getErrorCode())) {
				spsServerError = new SpsServerError(errorResponsePayload.getErrorCode(), errorResponsePayload.getSpsSegmentation(),
						httpResponseCode);
			} else {
				spsServerError = new SpsServerError(SpsServerError.UNEXPECTED_JSON_RESPONSE, null, httpResponseCode);
			}

		} else {
			spsServerError = new SpsServerError(SpsServerError.UNEXPECTED_RESPONSE, null, httpResponseCode);
		}
		return spsServerError;
	}
}
