/*
 * Shows a titled web page: it sets the title when the view is created, and on every resume it sets
 * cache mode from connectivity, loads the url and closes the screen when back or close is clicked.
 */
package com.welravel.skykids.webview

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.util.NetworkConnectionMonitor
import rx.Observable

class WebViewPresenter(private val view: WebViewPresenter.View,
                       private val url: String,
                       private val title: String,
                       private val networkConnectionMonitor: NetworkConnectionMonitor) : BasePresenter() {
    override fun onViewCreated() {
        super.onViewCreated()
        view.setTitle(title)
    }

    override fun onViewResumed() {
        super.onViewResumed()

        view.setupCache(networkConnectionMonitor.isConnected())
        view.loadUrl(url)
        // Back and close clicks are merged, so either one finishes the view. The subscription goes
        // to unsubscribeOnPause, and each resume subscribes again.
        val subscription = view.onBackClicked()
                .mergeWith(view.onCloseClicked())
                .subscribe {
                    view.finish()
                }
        unsubscribeOnPause(subscription)
    }

    interface View {
        fun setTitle(title: String)
        fun loadUrl(url: String)
        fun setupCache(networkConnected: Boolean)
        fun finish()
        fun onBackClicked(): Observable<Void>
        fun onCloseClicked(): Observable<Void>
    }
}
