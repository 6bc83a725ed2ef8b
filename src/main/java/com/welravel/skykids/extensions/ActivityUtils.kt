/*
 * Groups stateless helpers that act on an Activity's window and decor view: hiding the system bars
 * for immersive play, reporting when the bars come back, and colouring the status bar. Each call
 * replaces earlier state of the same kind, since the visibility flags are assigned rather than
 * added and the decor view keeps a single visibility listener.
 */
package com.welravel.skykids.extensions

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import android.view.View

/**
 * The system bars of full-screen activities (a game, the video player).
 */
object ActivityUtils {

    /** Hides the status and navigation bars until the user swipes them back in. */
    fun hideSystemUi(activity: Activity) {
        // The LAYOUT flags lay the content out as if the bars were gone, so it does not resize
        // when they appear. IMMERSIVE_STICKY shows the bars only briefly over the content after a
        // swipe. Assigning the whole value clears any other flags.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /** Tells the listener whether the system bars are shown, each time that changes. */
    fun observeSystemUi(activity: Activity, listener: (Boolean) -> Unit) {
        activity.window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            listener(visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
        }
    }

    /** Colours the status bar (from Lollipop; older devices keep theirs). */
    fun setStatusBarColour(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar colour takes effect only once the window draws the system bar
            // backgrounds.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = color
        }
    }

    /** The name the video player uses for observeSystemUi. */
    fun setSystemUiVisibilityListener(activity: Activity, listener: (Boolean) -> Unit) = observeSystemUi(activity, listener)
}
