package com.welravel.skykids.home.page.games.model

import com.welravel.skykids.home.page.games.items.Item
import com.welravel.skykids.home.page.games.items.SimpleNavigationGroup

/**
 * The first collection's rail, drawn with the large image rail.
 */
class TopEditorialRail(
    title: String,
    coverImageUrl: String?,
    fallbackImageId: Int,
    items: List<Item<*>>,
    isAccessibilityRail: Boolean
) : SimpleNavigationGroup(title, coverImageUrl, fallbackImageId, items, isAccessibilityRail)
