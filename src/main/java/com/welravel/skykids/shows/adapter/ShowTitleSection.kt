package com.welravel.skykids.shows.adapter

import com.welravel.skykids.adapter.section.Section

/**
 * The show's title at the top of its page.
 */
data class ShowTitleSection(val title: String) : Section
