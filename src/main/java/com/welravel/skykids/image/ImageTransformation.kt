/*
 * Chains Picasso transformations, each one receiving the previous one's output bitmap. The key
 * joins their keys with commas, such as "a,b", so Picasso's cache tells different chains apart.
 */
package com.welravel.skykids.image

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Several Picasso transformations applied in list order as one; the key joins theirs.
 */
class ImageTransformation(val transformations: List<Transformation>) : Transformation {

    override fun transform(source: Bitmap): Bitmap =
            transformations.fold(source) { bitmap, transformation -> transformation.transform(bitmap) }

    override fun key(): String = transformations.joinToString(",") { it.key() }
}
