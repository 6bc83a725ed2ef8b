/*
 * A header section carrying a rail-visibility flag that subclasses may override.
 */
package com.welravel.skykids.adapter.section

open class GameHeaderSection(open val railVisible: Boolean) : Section
