package com.welravel.skykids.mix.section

import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.adapter.section.Section

/**
 * A channel's tile in the mix and channel lists.
 */
data class ChannelSection(val channel: Channel) : Section
