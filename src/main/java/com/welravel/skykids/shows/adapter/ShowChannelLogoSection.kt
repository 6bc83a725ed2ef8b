package com.welravel.skykids.shows.adapter

import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.adapter.section.Section

/**
 * The logo of the show's channel at the top of the show page.
 */
data class ShowChannelLogoSection(val channel: Channel) : Section
