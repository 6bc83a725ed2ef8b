/*
 * A header section carrying text, with top and bottom margins as dimension resource IDs that
 * default to grid_10x.
 */
package com.welravel.skykids.adapter.section

import com.welravel.skykids.R

open class TextHeaderSection(
    val text: String,
    override val marginTop: Int = R.dimen.grid_10x,
    override val marginBottom: Int = R.dimen.grid_10x
) : HeaderSection
