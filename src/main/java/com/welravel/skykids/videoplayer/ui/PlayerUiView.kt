/*
 * Full-size layer of the player that turns clicks on itself into one shared touch stream. It shows
 * or hides the footer at the request of VideoControlsPresenter, which the screen manager builds
 * with this view at construction.
 */
package com.welravel.skykids.videoplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.extensions.ViewUtils
import rx.Observable

/**
 * The layer over the video that takes the touches and holds the footer controls.
 */
class PlayerUiView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleView, VideoControlsPresenter.View {

    override val presenter: VideoControlsPresenter = SkyKidsApplication.from(context).screenManager.createVideoControls(this)

    // Shared: both this view's presenter and the player screen listen to the touches.
    private val touches: Observable<Void> = RxView.clicks(this).share()

    /**
     * Returns the same shared stream on every call. A second RxView.clicks subscription would
     * replace the first one's click listener, so only one listener would hear touches.
     */
    override fun onTouchEvents(): Observable<Void> = touches

    override fun showControls() {
        ViewUtils.setVisible(findViewById<android.view.View>(R.id.playerFooterView), true)
    }

    override fun hideControls() {
        ViewUtils.setVisible(findViewById<android.view.View>(R.id.playerFooterView), false)
    }
}
