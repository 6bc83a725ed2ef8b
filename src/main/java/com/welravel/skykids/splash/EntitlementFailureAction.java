/*
 * Action0 that calls hideLoading on the splash view; SplashActivity implements that by opening the
 * entitlement-failure screen and finishing itself.
 */
package com.welravel.skykids.splash;

import rx.functions.Action0;

final class EntitlementFailureAction implements Action0 {
	final private SplashPresenter.SplashView splashView;

	private EntitlementFailureAction(SplashPresenter.SplashView splashView) {
		this.splashView = splashView;
	}

	static Action0 create(SplashPresenter.SplashView splashView) {
		return new EntitlementFailureAction(splashView);
	}

	@Override
	public void call() {
		splashView.hideLoading();
	}
}
