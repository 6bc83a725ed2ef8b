package com.welravel.skykids.extensions

import android.view.View
import android.view.ViewGroup

fun ViewGroup.iterateChildren(function: (child: View) -> Unit) {
    // Visits children in index order, from 0 to childCount minus one.
    for (i in 0 until childCount) {
        function(getChildAt(i))
    }
}

/**
 * Inflates the layout into a view for this parent, without attaching it.
 */
fun ViewGroup.inflate(layoutResId: Int): View = ViewUtils.inflate(this, layoutResId)
