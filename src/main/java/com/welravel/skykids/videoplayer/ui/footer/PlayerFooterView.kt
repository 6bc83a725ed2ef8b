/*
 * Footer layout that serves FooterPresenter's View. The screen manager builds the presenter with
 * this view at construction, and the presenter toggles the seek bar through it.
 */
package com.welravel.skykids.videoplayer.ui.footer

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication

/**
 * The player footer: the play/pause/replay button and the buddy seek bar (laid out in its XML).
 */
class PlayerFooterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleView, FooterPresenter.View {

    override val presenter: FooterPresenter = SkyKidsApplication.from(context).screenManager.createFooter(this)

    override fun setSeekEnabled(enabled: Boolean) {
        // Looked up by id on every call; if the layout has no playerSeekBar, the property access
        // throws.
        findViewById<android.view.View>(R.id.playerSeekBar).isEnabled = enabled
    }
}
