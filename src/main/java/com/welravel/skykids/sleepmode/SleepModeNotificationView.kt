/*
 * Implements the presenter's View over an inflated layout. The presenter comes from the
 * application's screen manager, given this view. Clicks anywhere on the view become
 * onNotificationClicked, and the presenter drives visibility and the spoken announcement.
 */
package com.welravel.skykids.sleepmode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import rx.Observable

/**
 * The "nearly time for bed" notification: hidden until the active persona's sleep time is five
 * (or two and a half) minutes away, then shown and announced with the persona's name; a tap
 * hides it.
 */
class SleepModeNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), LifecycleView, SleepModeNotificationPresenter.View {

    override val presenter: SleepModeNotificationPresenter = SkyKidsApplication.from(context).screenManager.createSleepMode(this)

    /**
     * Kotlin runs this after the presenter property above, in declaration order. The presenter
     * therefore exists before the layout is inflated, and the view starts GONE until
     * setNotificationVisible(true).
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_sleep_mode_notification, this)
        visibility = View.GONE
    }

    override fun onNotificationClicked(): Observable<Void> = RxView.clicks(this)

    override fun setNotificationVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAccessibilityAnnouncement(announcement: String) {
        // Keeping the text as the content description lets it be read again on later focus, while
        // announceForAccessibility speaks it at once.
        contentDescription = announcement
        announceForAccessibility(announcement)
    }
}
