package com.welravel.skykids.home.page.games.model

import com.welravel.skykids.home.page.games.items.GameItem

/**
 * One game tile of a rail: the name PlayRepository uses for a game item.
 */
typealias GameRailItem = GameItem
