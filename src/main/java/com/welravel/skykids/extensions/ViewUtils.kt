package com.welravel.skykids.extensions

import android.content.res.ColorStateList
import android.support.v4.view.ViewCompat
import android.view.View

/**
 * Helpers on views for the Java screens.
 */
object ViewUtils {

    /** Tints the view's background with one colour. */
    @JvmStatic
    fun setBackgroundTint(view: View, color: Int) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))
    }

    /** Runs the action now if the view has been laid out, otherwise after its next layout. */
    @JvmStatic
    fun runWithView(view: View, action: (View) -> Unit) {
        if (ViewCompat.isLaidOut(view)) {
            action(view)
            return
        }
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)
                action(v)
            }
        })
    }
}
