/*
 * Implements SleepModeSchedulePresenter.View. All three constructors share the one init block,
 * which inflates the overlay, hides it, and then creates its presenter through the application's
 * screen manager with this view. The presenter toggles the overlay between VISIBLE and GONE and
 * calls openPersonaPicker after a grown-ups press.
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
import com.welravel.skykids.splash.SplashActivity
import rx.Observable

/**
 * The full-screen "time for bed" overlay: hidden while the active persona is awake, it covers the
 * screen (and takes its touches) while the persona sleeps by its schedule. Its grown-ups button
 * goes back through the splash screen to the persona picker over the sleep mode screen.
 */
class SleepModeOverlayView : FrameLayout, LifecycleView, SleepModeSchedulePresenter.View {

    override val presenter: SleepModeSchedulePresenter

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sleep_mode_overlay, this)
        visibility = View.GONE
        // A clickable view consumes the touches it receives, so while the overlay is shown, taps
        // do not reach the views beneath it.
        isClickable = true
        // The presenter is assigned last, so it receives a view that is already inflated and
        // hidden.
        presenter = SkyKidsApplication.from(context).screenManager.createSleepModeScheduler(this)
    }

    override fun setOverlayVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The button is looked up inside the inflated layout each time this is called.
     */
    override fun onGrownUpsClicked(): Observable<Void> = RxView.clicks(findViewById(R.id.sleepModeGrownUpsButton))

    override fun openPersonaPicker() {
        context.startActivity(SplashActivity.createIntent(context, SplashActivity.Destination.PROFILE_PICKER))
    }
}
