package com.welravel.skykids.home.phone

/**
 * A screen opened from a tab (a channel, a show); leaving for a tab drops these from the back stack.
 */
abstract class SubLevelNavigation : NavigationItem()
