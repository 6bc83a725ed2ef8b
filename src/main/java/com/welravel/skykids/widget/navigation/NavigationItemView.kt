/*
 * Builds one image button of a navigation bar from a top-level navigation item, taking its id,
 * icon and accessibility description from that item. A click reports the item to the listener.
 * Selection shows the item with a colour filter, sky blue unless another colour resource is
 * passed.
 */
package com.welravel.skykids.widget.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import com.welravel.skykids.R
import com.welravel.skykids.extensions.setImageDrawableResource
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.home.phone.TopLevelNavigation

/**
 * Custom view of a navigation item.
 */
@SuppressLint("ViewConstructor")
open class NavigationItemView(context: Context, val navigationItem: TopLevelNavigation,
                              private val listener: OnNavigationItemListener,
                              private val colour: Int = R.color.bright_sky_blue)
    : AppCompatImageView(context) {

    /**
     * Observe [NavigationItem] item presses.
     */
    interface OnNavigationItemListener {
        fun onNavigationItemPressed(navigationItem: NavigationItem)
    }

    init {
        id = navigationItem.viewId
        // Weight 1 splits the bar's spare width evenly among sibling items.
        val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 1F)
        layoutParams.gravity = Gravity.CENTER
        this.layoutParams = layoutParams
        contentDescription = resources.getString(navigationItem.contentDescriptionRes)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImageDrawableResource(navigationItem.iconRes)
        setRippleBackground(TypedValue())
        setOnClickListener { listener.onNavigationItemPressed(navigationItem) }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // colour is a resource id, so it is resolved to a colour int before filtering; deselecting
        // clears the filter.
        if (selected) setColorFilter(ContextCompat.getColor(context, colour)) else clearColorFilter()
    }

    private fun setRippleBackground(value: TypedValue) {
        // The theme attribute is resolved into value with references followed, and its resourceId
        // then becomes the borderless ripple background.
        context.theme
                .resolveAttribute(R.attr.selectableItemBackgroundBorderless, value, true)
        setBackgroundResource(value.resourceId)
    }

}
