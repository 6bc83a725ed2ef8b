package com.welravel.skykids.home.page.games.model

import com.welravel.skykids.home.page.games.items.Item
import com.welravel.skykids.home.page.games.items.NavigationGroup

/**
 * A collection's rail: its first tile shows the cover image (or the fallback drawable), or just the
 * title for the accessibility rail.
 */
class EditorialRail(
    title: String,
    coverImageUrl: String?,
    fallbackImageId: Int,
    items: List<Item<*>>,
    isAccessibilityRail: Boolean
) : NavigationGroup(title, coverImageUrl, fallbackImageId, items, isAccessibilityRail)
