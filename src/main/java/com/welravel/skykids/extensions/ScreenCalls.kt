@file:JvmName("ScreenCalls")

package com.welravel.skykids.extensions

import android.content.Context
import android.content.res.Resources
import android.view.View

// The resource and view helpers in the plain-function form in which the screens call them.

/**
 * The territory's string resource from the map resource.
 */
fun getTerritorySpecificStringId(resources: Resources, context: Context, territory: String, mapResId: Int): Int =
        resources.getTerritorySpecificStringId(context, territory, mapResId)

/**
 * Shows the view, or removes it from the layout.
 */
fun setVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)

/**
 * The colour of the resource.
 */
fun getColor(context: Context, colorId: Int): Int = DeviceUtils.getColor(context, colorId)
