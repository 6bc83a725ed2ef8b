/*
 * Adjusts a sign-in dialog container when the window's visible display frame height changes, by
 * listening to global layout passes only between onViewStarted and onViewStopped. The first pass
 * records the frame height as the baseline. Later passes act only when the height differs from the
 * last one seen. Then the container's height, the dialog's top padding and the web view's
 * background are set to match whether the height is at the baseline, and a new layout is
 * requested.
 */
package com.welravel.skykids.signin

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.RelativeLayout
import com.welravel.skykids.LifecycleObserver
import com.welravel.skykids.R
import kotlin.math.min

class FloatableRelativeLayout @JvmOverloads constructor(
    context: Context, attrs:
    AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver {

    private val visibleDisplayFrame: Rect = Rect()
    private var defaultVisibleDisplayFrameHeight: Int = 0
    private var lastVisibleDisplayFrameHeight: Int = 0
    private val signInDialogHeight: Int = resources.getDimension(R.dimen.sign_in_dialog_default_height).toInt()

    override fun onGlobalLayout() {
        getWindowVisibleDisplayFrame(visibleDisplayFrame)

        // A zero height marks the baseline as unset, so the first measured frame becomes the
        // reference for later comparisons.
        if (defaultVisibleDisplayFrameHeight == 0) {
            defaultVisibleDisplayFrameHeight = visibleDisplayFrame.height()
            lastVisibleDisplayFrameHeight = defaultVisibleDisplayFrameHeight
        }

        // Acting only on a change matters because requestLayout triggers further layout passes,
        // which would otherwise rerun this block on every pass.
        if (visibleDisplayFrame.height() != lastVisibleDisplayFrameHeight) {
            lastVisibleDisplayFrameHeight = visibleDisplayFrame.height()

            var secondaryBackgroundId = R.drawable.global_dialog_round_background
            var topPadding: Int = 0
            // Resetting to the default height first means a return to the baseline height restores
            // the full dialog.
            layoutParams.height = signInDialogHeight

            // A changed visible frame means the soft keyboard is shown
            if (lastVisibleDisplayFrameHeight != defaultVisibleDisplayFrameHeight) {
                topPadding = resources.getDimensionPixelOffset(R.dimen.sign_in_dialog_softkeyboard_top_padding)
                // For example, a frame of 1000 px with 100 px padding gives min(900,
                // signInDialogHeight), so the dialog never grows past its default.
                layoutParams.height = min(lastVisibleDisplayFrameHeight - topPadding, signInDialogHeight)
                secondaryBackgroundId = R.drawable.sign_in_square_background
            }

            findViewById<WebView>(R.id.signInWebView).setBackgroundResource(secondaryBackgroundId)
            findViewById<View>(R.id.dialogViewGroup).setPadding(0, topPadding, 0, 0)

            requestLayout()
        }
    }

    override fun onViewStarted() {
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Removing the listener on stop stops layout callbacks once the view is no longer active.
     */
    override fun onViewStopped() {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
