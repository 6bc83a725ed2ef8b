/*
 * Raw Action1 that casts its argument to Throwable and passes it to ErrorResolver.resolve,
 * discarding the returned model. A non-Throwable argument throws ClassCastException.
 */
package com.welravel.skykids.splash;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

	private final ErrorResolver errorHandler;

	private ErrorAction(ErrorResolver errorHandler) {
		this.errorHandler = errorHandler;
	}

	static Action1 create(ErrorResolver errorHandler) {
		return new ErrorAction(errorHandler);
	}

	@Override
	public void call(Object entitlementException) {
		errorHandler.resolve((Throwable) entitlementException);
	}
}
