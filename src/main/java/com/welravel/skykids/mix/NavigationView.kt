/*
 * Declares the toolbar title and accessibility-description setters that phone-home screens
 * implement.
 */
package com.welravel.skykids.mix

/**
 * The toolbar calls shared by the screens of the phone home.
 */
interface NavigationView {
    fun setToolbarTitle(title: String)
    fun setToolbarContentDescription(description: String)
}
