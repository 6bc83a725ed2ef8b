package com.welravel.skykids.games.phone

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.GameHeaderSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import kotlinx.android.synthetic.main.item_games_hero.view.*

/**
 * The top of the Games tab: the games hero, with the rail under it while there are games.
 */
class GameHeaderAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = KidsViewHolder(parent.inflate(R.layout.item_games_hero))

    override fun isForViewType(items: List<Section>, position: Int) = items[position] is GameHeaderSection

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        val section = items[position] as GameHeaderSection
        with((holder as KidsViewHolder).containerView) {
            gamesHeroRailView.visibility = if (section.railVisible) View.VISIBLE else View.GONE
        }
    }
}
