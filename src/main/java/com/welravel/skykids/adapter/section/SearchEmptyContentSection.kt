/*
 * One shared row, so every no-results list compares equal; it carries only the message resource.
 */
package com.welravel.skykids.adapter.section

import com.welravel.skykids.R

/**
 * Shown when a search finds no show.
 */
object SearchEmptyContentSection : PlaceholderSection {
    val messageResId: Int = R.string.search_no_results
}
