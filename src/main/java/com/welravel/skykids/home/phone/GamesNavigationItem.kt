/*
 * Singleton games tab carrying its bar view id, icon and label resources. Each getFragment call
 * builds a new GamesFragment that is handed this item.
 */
package com.welravel.skykids.home.phone

import com.welravel.skykids.R
import com.welravel.skykids.games.phone.GamesFragment

/**
 * The games tab.
 */
object GamesNavigationItem : TopLevelNavigation(R.id.navigationItemGames,
                                                R.drawable.ic_nav_games,
                                                R.string.games_channel_name) {

    override fun getFragment(): GamesFragment {
        return GamesFragment.newInstance(this)
    }
}
