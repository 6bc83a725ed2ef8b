/*
 * Header layout serving VideoHeaderPresenter's View, with the presenter built by the screen
 * manager at construction. The two titles are written straight into their text views, and the
 * close button is exposed as a click stream.
 */
package com.welravel.skykids.videoplayer.ui.header

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import rx.Observable

/**
 * The player header: close button, show title and episode title (laid out in its XML).
 */
class PlayerHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleView, VideoHeaderPresenter.View {

    override val presenter: VideoHeaderPresenter = SkyKidsApplication.from(context).screenManager.createVideoHeader(this)

    /**
     * Makes a new stream on each call. RxView.clicks sets the button's single click listener, so a
     * later subscription takes over from an earlier one.
     */
    fun onCloseClicked(): Observable<Void> = RxView.clicks(findViewById(R.id.playerHeaderClose))

    override fun setShowTitle(showTitle: String) {
        findViewById<TextView>(R.id.playerHeaderShowTitle).text = showTitle
    }

    override fun setEpisodeTitle(episodeTitle: String) {
        findViewById<TextView>(R.id.playerHeaderEpisodeTitle).text = episodeTitle
    }
}
