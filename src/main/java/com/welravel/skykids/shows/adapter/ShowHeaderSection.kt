/*
 * Describes a series heading from a string resource formatted with seriesNumber, using zero-grid
 * top padding.
 */
package com.welravel.skykids.shows.adapter

import com.welravel.skykids.R
import com.welravel.skykids.adapter.section.ResHeaderSection

class ShowHeaderSection(val seriesNumber: Int) : ResHeaderSection(
        titleRes = R.string.show_series_tag_title,
        titleFormatterArgs = arrayOf(seriesNumber),
        topPaddingDimen = R.dimen.grid_0x)
