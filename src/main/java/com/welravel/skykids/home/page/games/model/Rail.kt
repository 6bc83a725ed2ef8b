package com.welravel.skykids.home.page.games.model

import com.welravel.skykids.home.page.games.items.ItemGroup

/**
 * A rail of the games page: the name PlayRepository uses for an item group.
 */
typealias Rail = ItemGroup
