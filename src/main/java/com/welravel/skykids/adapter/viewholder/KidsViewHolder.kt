package com.welravel.skykids.adapter.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.extensions.LayoutContainer

/**
 * A list row's holder; its views are read through the synthetic properties of its container.
 */
open class KidsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
