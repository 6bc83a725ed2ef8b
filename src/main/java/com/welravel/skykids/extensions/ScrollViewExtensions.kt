package com.welravel.skykids.extensions

import android.view.ViewTreeObserver
import android.widget.ScrollView

/**
 * Asserts if the child view is larger than its parent view
 */
fun ScrollView.isScrollable(): Boolean {
    val childView = getChildAt(0)
    // A missing child counts as height 0, so the view is then scrollable only when its padding
    // exceeds its height.
    val childHeight = childView?.height ?: 0
    val paddingHeight = (paddingTop + paddingBottom)
    return (height < childHeight + paddingHeight)
}

/**
 * Attaches a global layout listener to the ScrollView.
 * Returns the listener so it can be removed when necessary
 */
fun ScrollView.addGlobalLayoutListener(
    layoutListener: (scrollView: ScrollView) -> Unit
): ViewTreeObserver.OnGlobalLayoutListener {
    // The wrapper is returned because removal needs this same instance. Passing a new lambda later
    // would not remove it.
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        layoutListener(this)
    }
    viewTreeObserver.addOnGlobalLayoutListener(listener)
    return listener
}

fun ScrollView.removeGlobalLayoutListener(
    globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
) {
    viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
}
