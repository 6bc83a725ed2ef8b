/*
 * Renders a punch-out section as a nested grid of characters inside one outer row.
 * onCreateViewHolder inflates the row, attaches a fresh PunchOutsAdapter with its grid spacing
 * decoration and pads the inner RecyclerView. After that, each bind only swaps the adapter's items
 * and replaces the layout manager. Span count and scroll direction are re-decided on every bind
 * from the list size and the touch exploration setting.
 */
package com.welravel.skykids.mix.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import com.welravel.service.dataservice.model.Character
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.ViewUtils
import com.welravel.skykids.mix.section.PunchOutsSection
import com.welravel.skykids.widget.decoration.GridSpacingDecoration

class PunchOutAdapterDelegate(
    private val showClickListener: (Show) -> Unit,
    viewType: Int
) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(
        items: List<Section>,
        position: Int
    ) = items[position] is PunchOutsSection

    override fun onCreateViewHolder(parent: ViewGroup): PunchOutsViewHolder {
        val view = ViewUtils.inflate(parent, R.layout.item_mix_punch_outs)

        val viewHolder = PunchOutsViewHolder(view)
        val recyclerView = viewHolder.itemView.findViewById<RecyclerView>(ViewIds.punchOutsRecyclerView)
        recyclerView.run {
            val adapter = PunchOutsAdapter(showClickListener, 3)
            this.adapter = adapter
            // The decoration reads its spacing rules from the same adapter instance, so both must
            // be created together here.
            addItemDecoration(GridSpacingDecoration(adapter.styleLookUp))
        }

        // Padding is a fixed fraction of the parent's width
        val padding = ((parent.parent as View).measuredWidth * 0.0375).toInt()
        // The width comes from the grandparent view; for example, a width of 1080 gives 40.5,
        // truncated to 40 on all four sides. An unmeasured grandparent gives 0.
        recyclerView.setPadding(padding, padding, padding, padding)

        return viewHolder
    }

    /**
     * The casts rely on isForViewType having matched this position; any other section type throws
     * ClassCastException.
     */
    override fun onBindViewHolder(
        items: List<Section>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as PunchOutsViewHolder).bind((items[position] as PunchOutsSection).punchOuts)
    }

    inner class PunchOutsViewHolder(view: View) : KidsViewHolder(view) {
        fun bind(punchOuts: List<Character>) {
            // Read on every bind, so toggling touch exploration takes effect the next time the row
            // is bound.
            val isAccessibilityEnabled = (containerView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled
            // Touch exploration always gives 3, whatever the size. Otherwise, 5 characters give 2
            // and 4 or fewer give 1. In horizontal mode the span count is the number of rows.
            val spanCount = when {
                isAccessibilityEnabled -> 3
                punchOuts.size > 4 -> 2
                else -> 1
            }
            // Touch exploration switches the grid to vertical scrolling
            val orientation = if (isAccessibilityEnabled) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL
            containerView.findViewById<RecyclerView>(ViewIds.punchOutsRecyclerView)
                .run {
                    (adapter as PunchOutsAdapter).setItems(punchOuts)
                    // A new layout manager is built on each bind, so the previous scroll position
                    // is not kept.
                    layoutManager = GridLayoutManager(context, spanCount, orientation, false)
                }
        }
    }
}
