/*
 * Runs a web OAuth login inside a WebView: setViewAndLoad enables JavaScript, installs a client
 * that inspects each finished page URL, then loads the login URL. The first URL carrying an access
 * token is split to pull the token out, which goes to the callback once. Until then, each finished
 * page without a token reports an error.
 */
package com.sky.sps.components;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 
 * Web OAuth handler which loads the login page in a WebView and picks the access token from the redirect URL.
 * 
 */
public class SkyWebOauthHandler {

	private static final String TAG = "SkyWebOauthHandler";

	private final String url;
	private SkyWebOauthCallback callback;

	public SkyWebOauthHandler(SkyWebOauthCallback callback) {
		this.callback = callback;
		this.url = "https://id.example/authorise/app?response_type=token&client_id=CLIENT_ID&appearance=compact";
	}

	public SkyWebOauthHandler(String url, SkyWebOauthCallback callback) {
		this.callback = callback;
		this.url = url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setViewAndLoad(WebView view) {
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new WebViewClient() {
			// Lives in the client created by each setViewAndLoad call; once set, later page loads
			// report nothing.
			boolean tokenDelivered;

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				super.onPageFinished(view, url);
				Uri uri = Uri.parse(url);
				// Query and fragment are stripped before logging, so a token held in them stays
				// out of the log.
				Log.v(TAG, "URI String: " + uri.buildUpon().clearQuery().fragment(null).build().toString());

				if (!tokenDelivered) {
					if (hasAccessToken(uri)) {
						tokenDelivered = true;
						String accessToken = extractAccessToken(uri);
						if (callback != null) {
							callback.onTokenAvailable(accessToken);
						}
					} else {
						if (callback != null) {
							callback.onWebOauthError();
						}
					}
				}
			};
		});

		view.loadUrl(url);
	}

	/*
	 * Checks whether the returned URL carries an access token followed by its token type
	 */
	private boolean hasAccessToken(Uri uri) {
		if (uri.toString().contains("access_token=") && uri.toString().contains("&token_type")) {
			return true;
		}
		return false;
	}

	/**
	 * For ...#access_token=abc&token_type=bearer the first split leaves "abc&token_type=bearer"
	 * and the second leaves "abc".
	 */
	private String extractAccessToken(Uri uri) {
		// 1st split
		String[] first = uri.toString().split("access_token=");
		// 2nd split
		String[] second = first[1].split("&token_type");
		return second[0];
	}

	public String getUrl() {
		return url;
	}
}
