/*
 * Contract for a tile picture: a content image loaded from a URL with a placeholder, an error
 * drawable and a transformation, plus an overlay icon set apart from it.
 */
package com.welravel.skykids.widget.content

import com.welravel.skykids.image.ImageTransformation

/**
 * The picture of a content tile, with an icon over it.
 */
interface ChannelItemImage {
    fun setContentImage(imageUrl: String, placeholderImageDrawableRes: Int, errorImageDrawableRes: Int, imageTransformation: ImageTransformation)
    fun setIconImage(iconDrawableRes: Int)
    fun setIconVisibility(visibility: Boolean)
}
