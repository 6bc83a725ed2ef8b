/*
 * Base of every phone-home place. Each subclass names its screen by returning a Fragment from
 * getFragment.
 */
package com.welravel.skykids.home.phone

import android.support.v4.app.Fragment
import java.io.Serializable

/**
 * A place in the phone home that a fragment shows. Serializable, since each fragment keeps the
 * item it was made for in its arguments.
 */
abstract class NavigationItem : Serializable {

    abstract fun getFragment(): Fragment
}
