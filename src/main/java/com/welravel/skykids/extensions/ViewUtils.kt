package com.welravel.skykids.extensions

import android.content.res.ColorStateList
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Helpers on views for the Java screens.
 */
object ViewUtils {

    /** Places the view at the given edges without a layout pass. */
    @JvmStatic
    fun setBounds(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.left = left
        view.top = top
        view.right = right
        view.bottom = bottom
    }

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

    /** Inflates the layout for this parent, without attaching it. */
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutResId: Int): View = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

    /** Whether the view has been laid out since it was last attached. */
    @JvmStatic
    fun isLaidOut(view: View): Boolean = ViewCompat.isLaidOut(view)

    /** Shows the view, or removes it from the layout. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

fun inflate(parent: ViewGroup, layoutResId: Int): View = ViewUtils.inflate(parent, layoutResId)

fun isLaidOut(view: View): Boolean = ViewUtils.isLaidOut(view)

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
