/*
 * A header view that shows a channel logo, or the channel's name in its colour when no logo bitmap
 * arrives, and shrinks as a list scrolls. Building it from attributes reads three fractions: the
 * logo's width share, the collapsed height as a share of the full height, and how many pixels of
 * height each scrolled pixel removes. The first layout with a non-zero height fixes the full and
 * collapsed heights. The listener from getScrollListener then sets this view's height from the
 * accumulated scroll, and it does nothing until that first layout.
 */
package com.welravel.skykids.channels

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.welravel.skykids.R
import com.welravel.skykids.extensions.getFloatAttribute
import com.welravel.skykids.extensions.isMeasured
import com.welravel.skykids.extensions.setViewHeight
import com.welravel.skykids.image.ImageLoader
import kotlinx.android.synthetic.main.layout_collapsing_channel_header.view.*
import kotlin.math.max
import kotlin.math.min

/**
 * Registers itself as a global layout listener so it can learn its own laid-out height once.
 */
class CollapsingChannelHeader : ConstraintLayout, ViewTreeObserver.OnGlobalLayoutListener {
    private var minHeightPercent = 0f
    private var maxLogoWidthPercent = 0f
    private var parallaxRatio = 0f
    /**
     * Full height, taken from the first layout with a non-zero height; it stays 0 until then, and
     * the scroll listener does not resize while it is 0.
     */
    private var headerMaxHeight = 0
    /**
     * Collapsed height: the full height times minHeightPercent, e.g. 400 * 0.25 = 100.
     */
    private var headerMinHeight = 0

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_collapsing_channel_header, this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.layout_collapsing_channel_header, this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.layout_collapsing_channel_header, this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        // Reads attribute indices 1, 0 and 2 of the styleable, passing 1f as the last argument
        // each time; a minHeightPercent of 1f would make the collapsed height equal the full one.
        minHeightPercent = getFloatAttribute(context, attrs, R.styleable.CollapsingChannelHeader, 1, 1f)
        maxLogoWidthPercent = getFloatAttribute(context, attrs, R.styleable.CollapsingChannelHeader, 0, 1f)
        parallaxRatio = getFloatAttribute(context, attrs, R.styleable.CollapsingChannelHeader, 2, 1f)
        // Sets the logo's width to that fraction of the parent under match-constraint sizing;
        // assigning layoutParams back applies the change.
        val layoutParams = channelLogoImageView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.matchConstraintPercentWidth = maxLogoWidthPercent
        channelLogoImageView.layoutParams = layoutParams
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setChannelLogo(url: String?, channelName: String, channelColor: Int) {
        // The name shows first and stays visible until a bitmap arrives; a null url is passed on
        // as "/".
        setChannelName(channelName, channelColor)
        if (channelLogoImageView.isMeasured()) {
            ImageLoader.load(channelLogoImageView, url ?: "/", channelLogoImageView.measuredWidth, channelLogoImageView.measuredHeight, callback = object : ImageLoader.ImageLoadCallback<ImageView> {
                override fun onSuccess(targetView: ImageView, bitmap: Bitmap) {
                    targetView.setImageBitmap(bitmap)
                    // The name is hidden only once a bitmap is set, so a failed load leaves the
                    // name showing.
                    channelNameTextView.visibility = View.GONE
                }

                override fun onError(targetView: ImageView, drawable: Drawable?) {
                    setChannelName(channelName, channelColor)
                }
            })
        } else {
            // Wait for the logo view to be measured before loading the image at its size
            channelLogoImageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself at once, so the image loads a single time and
                    // not on every later layout of the logo.
                    view.removeOnLayoutChangeListener(this)
                    ImageLoader.load(channelLogoImageView, url ?: "/", channelLogoImageView.measuredWidth, channelLogoImageView.measuredHeight, callback = object : ImageLoader.ImageLoadCallback<ImageView> {
                        override fun onSuccess(targetView: ImageView, bitmap: Bitmap) {
                            targetView.setImageBitmap(bitmap)
                            channelNameTextView.visibility = View.GONE
                        }

                        override fun onError(targetView: ImageView, drawable: Drawable?) {
                            setChannelName(channelName, channelColor)
                        }
                    })
                }
            })
        }
    }

    private fun setChannelName(channelName: String, channelColor: Int) {
        channelNameTextView.text = channelName
        channelNameTextView.setTextColor(channelColor)
        channelNameTextView.visibility = View.VISIBLE
    }

    /**
     * Each call returns a new listener whose scroll total starts at 0, so the total assumes the
     * list was at its top when the listener was attached.
     */
    fun getScrollListener(): RecyclerView.OnScrollListener = ParallaxScrollListener()

    override fun onGlobalLayout() {
        // Layouts with height 0 are ignored and the listener stays registered. The first positive
        // height is kept and the listener is removed, so later height changes made while scrolling
        // never redefine the full height.
        if (height > 0) {
            headerMaxHeight = height
            headerMinHeight = (height * minHeightPercent).toInt()
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    private inner class ParallaxScrollListener : RecyclerView.OnScrollListener() {
        private var totalScroll = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The list's top padding is treated as scroll that must pass before collapsing starts.
            val navBarHeight = recyclerView.paddingTop
            // Resizes only while the scroll past the list's top padding is within the collapse
            // range, e.g. (400 - 100) / 1.5 = 200 px of scroll; not before the header's heights
            // are known (a list laid out while the header is gone, loading, scrolls by 0).
            if (headerMaxHeight > 0 && totalScroll >= navBarHeight && (totalScroll - navBarHeight).toFloat() <= (headerMaxHeight - headerMinHeight) / parallaxRatio) {
                if (dy > 0) {
                    // Scrolling down shrinks the header, floored at the collapsed height. With max
                    // 400, min 100, ratio 1.5, padding 0, total 100 and dy 20, the height is 400 -
                    // 120 * 1.5 = 220.
                    setViewHeight(this@CollapsingChannelHeader, max(headerMinHeight, headerMaxHeight - ((totalScroll + dy - navBarHeight) * parallaxRatio).toInt()))
                } else {
                    // Scrolling up grows the header back, capped at the full height. From total
                    // 120 with dy -20, the height is 400 - 100 * 1.5 = 250.
                    setViewHeight(this@CollapsingChannelHeader, min(headerMaxHeight, headerMaxHeight - ((totalScroll + dy - navBarHeight) * parallaxRatio).toInt()))
                }
            }
            // The total is updated on every callback, including those outside the collapse range,
            // so it keeps following the list's position.
            totalScroll += dy
        }
    }
}
