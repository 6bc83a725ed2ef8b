package com.welravel.skykids.extensions

import android.widget.ImageView

/**
 * Shows the drawable resource, loaded with the view's theme.
 */
fun ImageView.setImageDrawableResource(drawableResId: Int) {
    setImageDrawable(resources.getImageDrawable(drawableResId, context.theme))
}
