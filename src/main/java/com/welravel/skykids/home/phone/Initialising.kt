/*
 * Placeholder navigation item: getFragment always throws, because no fragment can exist for it
 * yet.
 */
package com.welravel.skykids.home.phone

object Initialising : NavigationItem() {

    override fun getFragment(): Nothing {
        throw IllegalStateException("Attempting to use a navigation item that hasn't finished initialising")
    }
}
