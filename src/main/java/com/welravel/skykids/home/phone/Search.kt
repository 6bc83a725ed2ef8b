/*
 * Singleton top-level navigation entry for search, binding a menu item id, icon and string
 * resource to SearchFragment.
 */
package com.welravel.skykids.home.phone

import com.welravel.skykids.R
import com.welravel.skykids.search.view.SearchFragment

object Search : TopLevelNavigation(R.id.navigationItemSearch,
                                   R.drawable.ic_nav_search,
                                   R.string.channel_search_accessibility) {

    /**
     * Each call makes a new SearchFragment, passing this object along.
     */
    override fun getFragment(): SearchFragment {
        return SearchFragment.newInstance(this)
    }
}
