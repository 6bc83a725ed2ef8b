/*
 * A placeholder section holding one string resource ID; it is open for subclassing.
 */
package com.welravel.skykids.adapter.section

open class EmptyContentSection(val stringRes: Int) : PlaceholderSection
