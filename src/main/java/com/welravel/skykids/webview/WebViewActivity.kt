/*
 * Web page screen whose URL, title and system-bar choice arrive as intent extras made by
 * getStartIntent. The screen manager's presenter gets the URL and title and drives the activity
 * through WebViewPresenter.View: it sets the title, the cache mode and the page to load, and it
 * listens to the close button.
 */
package com.welravel.skykids.webview

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import rx.Observable

/**
 * A web document (terms, privacy, legal information) under a title, with a close button; the
 * system bar is hidden unless the caller asks for it.
 */
class WebViewActivity : BaseActivity<WebViewPresenter>(), WebViewPresenter.View {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    /**
     * getStringExtra gives null for a missing extra, so an intent not built by getStartIntent
     * hands a null URL and title to the presenter.
     */
    override fun createPresenter(): WebViewPresenter = SkyKidsApplication.from(this).screenManager
            .createWebView(this, intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TITLE))

    override fun onViewCreated() {
        super.onViewCreated()
        // A missing extra reads as true, which keeps the system bar.
        if (!intent.getBooleanExtra(EXTRA_SYSTEM_BAR_VISIBLE, true)) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        // With its own WebViewClient, the WebView loads the links it navigates to itself instead
        // of passing them to another app.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
    }

    override fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleTextView).text = title
    }

    override fun loadUrl(url: String) {
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun setupCache(networkConnected: Boolean) {
        // Offline, the document is shown from the cache.
        findViewById<WebView>(R.id.webView).settings.cacheMode =
                if (networkConnected) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    override fun onCloseClicked(): Observable<Void> = RxView.clicks(findViewById(R.id.closeButton))

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SYSTEM_BAR_VISIBLE = "EXTRA_SYSTEM_BAR_VISIBLE"

        @JvmStatic
        fun getStartIntent(context: Context, url: String, title: String, systemBarVisible: Boolean): Intent =
                Intent(context, WebViewActivity::class.java)
                        .putExtra(EXTRA_URL, url)
                        .putExtra(EXTRA_TITLE, title)
                        .putExtra(EXTRA_SYSTEM_BAR_VISIBLE, systemBarVisible)
    }
}
