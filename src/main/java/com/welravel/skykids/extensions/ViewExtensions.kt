package com.welravel.skykids.extensions

import android.view.View

/**
 * Whether the view is shown; hiding it makes it GONE, so it takes no space.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
