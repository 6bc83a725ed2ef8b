package com.welravel.skykids.shows.view.adapter

import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.adapter.section.Section

/**
 * One show's tile in a channel or in the search results.
 */
data class ShowItem(val show: Show) : Section
