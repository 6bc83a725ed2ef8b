/*
 * Marker item for an empty back stack; asking it for a fragment always throws
 * IllegalStateException.
 */
package com.welravel.skykids.home.phone

/**
 * Nothing shown: the back stack is empty.
 */
object NoNavigation : NavigationItem() {

    override fun getFragment(): Nothing {
        throw IllegalStateException("There is no fragment for an empty back stack")
    }
}
