/*
 * Stacks three ImageViews in a FrameLayout in the order they are added: the content picture, the
 * icon centred at its own size, and a border that starts hidden, so the border draws over both.
 * The interface methods load the picture through ImageLoader and set the icon. The extra methods
 * tint or untint the icon and set or toggle the border for a selected tile.
 */
package com.welravel.skykids.widget.content

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.welravel.skykids.image.ImageLoader
import com.welravel.skykids.image.ImageTransformation

/**
 * An episode tile's picture, with the play icon over it.
 */
class EpisodeItemImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ChannelItemImage {

    /**
     * Added with FrameLayout's default params, which match the parent, so the picture fills the
     * tile beneath the icon and border.
     */
    private val contentImageView = ImageView(context).also { addView(it) }
    // The icon keeps its own size at the picture's centre, so that the picture shows round it.
    private val iconImageView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)) }
    /**
     * Stays GONE until setBorderImageVisibility(true); as the last child it then covers both the
     * picture and the icon.
     */
    private val borderImageView = ImageView(context).also { it.visibility = View.GONE; addView(it) }

    override fun setContentImage(imageUrl: String, placeholderImageDrawableRes: Int, errorImageDrawableRes: Int, imageTransformation: ImageTransformation) {
        ImageLoader.load(contentImageView, imageUrl, placeholderImageDrawableRes = placeholderImageDrawableRes,
                errorImageDrawableRes = errorImageDrawableRes, imageTransformation = imageTransformation)
    }

    override fun setIconImage(iconDrawableRes: Int) = iconImageView.setImageResource(iconDrawableRes)

    override fun setIconVisibility(visibility: Boolean) {
        iconImageView.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /** Tints the icon (a selected tile of the select-downloads screen). */
    fun setContentColorFilter(color: Int) = iconImageView.setColorFilter(color)

    fun clearContentColorFilter() = iconImageView.clearColorFilter()

    /** The frame drawn round a selected tile. */
    fun setBorderImage(borderDrawableRes: Int) = borderImageView.setImageResource(borderDrawableRes)

    fun setBorderImageVisibility(visibility: Boolean) {
        borderImageView.visibility = if (visibility) View.VISIBLE else View.GONE
    }
}
