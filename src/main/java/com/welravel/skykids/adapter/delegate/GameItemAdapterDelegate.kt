/*
 * Claims only the rows that are SmallGameSection. The base GameAdapterDelegate draws them and
 * sends clicks to gameClickListener, under the viewType the adapter gives it.
 */
package com.welravel.skykids.adapter.delegate

import com.welravel.service.dataservice.model.Game
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SmallGameSection

/**
 * The small game tile.
 */
class GameItemAdapterDelegate(gameClickListener: (Game) -> Unit, viewType: Int)
    : GameAdapterDelegate<SmallGameSection>(gameClickListener, viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is SmallGameSection
}
