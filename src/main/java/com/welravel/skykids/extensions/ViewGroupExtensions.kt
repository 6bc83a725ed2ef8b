package com.welravel.skykids.extensions

import android.view.View
import android.view.ViewGroup

fun ViewGroup.iterateChildren(function: (child: View) -> Unit) {
    // Visits children in index order, from 0 to childCount minus one.
    for (i in 0 until childCount) {
        function(getChildAt(i))
    }
}
