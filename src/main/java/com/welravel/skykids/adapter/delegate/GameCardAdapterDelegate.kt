/*
 * Claims only the rows that are LargeGameSection. GameAdapterDelegate draws them and handles
 * clicks, and viewType sets this delegate apart from the small tile's.
 */
package com.welravel.skykids.adapter.delegate

import com.welravel.service.dataservice.model.Game
import com.welravel.skykids.adapter.section.LargeGameSection
import com.welravel.skykids.adapter.section.Section

/**
 * The large game tile.
 */
class GameCardAdapterDelegate(gameClickListener: (Game) -> Unit, viewType: Int)
    : GameAdapterDelegate<LargeGameSection>(gameClickListener, viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is LargeGameSection
}
