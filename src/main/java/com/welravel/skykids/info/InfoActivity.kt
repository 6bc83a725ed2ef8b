/*
 * Shows an info screen with a grid of document buttons, the app version and a close button, acting
 * as the passive view that InfoPresenter drives. Grid taps are pushed into a subject that the
 * presenter subscribes to, while back and close clicks reach it as Rx observables. setDocuments
 * casts the adapter created in onCreatePostStartupComplete, so that setup must run before the
 * presenter delivers documents.
 */
package com.welravel.skykids.info

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.Menu
import android.view.View
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.extensions.ViewUtils
import com.welravel.skykids.extensions.getStringFromIdentifierName
import com.welravel.skykids.webview.WebViewActivity
import com.welravel.skykids.widget.toolbar.SkyToolbar
import com.jakewharton.rxbinding.view.RxView
import kotlinx.android.synthetic.main.activity_info.*
import rx.Observable
import rx.subjects.PublishSubject

class InfoActivity : BaseActivity<InfoPresenter>(), InfoPresenter.View, SkyToolbar.ToolbarHost {

    /**
     * A PublishSubject replays nothing, so taps made while the presenter is not subscribed (before
     * resume or after pause) are dropped.
     */
    private val documentClickedSubject = PublishSubject.create<DocumentSection>()

    override fun createPresenter(): InfoPresenter {
        val application = SkyKidsApplication.from(this)
        return application.screenManager.createInfoPresenter(this)
    }

    override fun onCreatePostStartupComplete() {
        documentsRecyclerView.run {
            // The column count comes from a resource integer, so it can differ per device
            // configuration.
            layoutManager = GridLayoutManager(this@InfoActivity, this@InfoActivity.resources.getInteger(R.integer.info_columns))
            adapter = InfoAdapter { documentClickedSubject.onNext(it) }
            // The separator is only shown while some documents are not fully visible
            if (ViewUtils.isLaidOut(this)) {
                val lastCompletelyVisibleItemPosition = (layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition()
                // For example, with 6 items and the last fully visible position at 3, 3 < 5 shows
                // the separator; at position 5 it is hidden, and with no items -1 < -1 also hides
                // it.
                separatorView?.visibility = if (lastCompletelyVisibleItemPosition < adapter!!.itemCount - 1) View.VISIBLE else View.GONE
            } else {
                // Item positions are unknown until the list has been laid out, so the check waits
                // for the first layout.
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int) {
                        // Removing the listener first makes the check run on that first layout
                        // only.
                        view.removeOnLayoutChangeListener(this)
                        val lastCompletelyVisibleItemPosition = (layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition()
                        separatorView?.visibility = if (lastCompletelyVisibleItemPosition < adapter!!.itemCount - 1) View.VISIBLE else View.GONE
                    }
                })
            }
        }
        // Lets the toolbar call back into this activity, for example through inflateMenu.
        toolbar?.setToolbarHost(this)
        super.onCreatePostStartupComplete()
    }

    override fun inflateMenu(menuRes: Int, menu: Menu) {
        menuInflater.inflate(menuRes, menu)
    }

    override fun onCloseClicked(): Observable<Void> {
        // If the layout has no close button, an empty observable is returned so the presenter's
        // merge still works with back clicks alone.
        return findViewById<View>(R.id.closeButton)?.run { RxView.clicks(this) } ?: Observable.empty()
    }

    override fun onDocumentButtonClicked(): Observable<DocumentSection> {
        return documentClickedSubject
    }

    override fun setAppVersion(version: String) {
        appVersionTextView.text = version
    }

    override fun setDocuments(documents: List<DocumentSection>) {
        (documentsRecyclerView.adapter as InfoAdapter).setDocuments(documents)
    }

    override fun openDocument(titleKey: String, documentUrl: String, systemBarVisible: Boolean) {
        // The title key is turned into display text with getStringFromIdentifierName before the
        // web view is started.
        startActivity(WebViewActivity.getStartIntent(this, documentUrl, getStringFromIdentifierName(resources, this, titleKey, titleKey), systemBarVisible))
    }

    /**
     * A missing overlay view counts as not visible.
     */
    override fun isSleepModeVisible(): Boolean = sleepModeOverlayView?.visibility == View.VISIBLE

    companion object {

        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            return Intent(context, InfoActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_info
    }
}
