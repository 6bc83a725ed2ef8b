package com.welravel.skykids.extensions

import android.content.res.TypedArray

/**
 * Extension to omit having to call TypedArray#recycle for resource loading
 */

fun <T> TypedArray.use(block: (TypedArray) -> T): T {
    try {
        return block(this)
    } finally {
        // This runs even when block throws, so the array is always recycled.
        recycle()
    }
}
