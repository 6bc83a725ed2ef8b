/*
 * Action0 that, when invoked, calls showLogin on the splash view, which SplashActivity handles by
 * opening the preview screen for a result.
 */
package com.welravel.skykids.splash;

import rx.functions.Action0;

final class AppPreviewAction implements Action0 {
	final private SplashPresenter.SplashView splashView;

	private AppPreviewAction(SplashPresenter.SplashView splashView) {
		this.splashView = splashView;
	}

	static Action0 create(SplashPresenter.SplashView splashView) {
		return new AppPreviewAction(splashView);
	}

	@Override
	public void call() {
		splashView.showLogin();
	}
}
