package com.welravel.skykids.home.phone

/**
 * A tab of the navigation bar: its view id, icon and accessibility label.
 */
abstract class TopLevelNavigation(val viewId: Int,
                                  val iconRes: Int,
                                  val contentDescriptionRes: Int) : NavigationItem()
