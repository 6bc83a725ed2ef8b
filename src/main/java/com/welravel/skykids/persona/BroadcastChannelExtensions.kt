package com.welravel.skykids.persona

import com.welravel.service.dataservice.model.BroadcastChannel
import com.welravel.service.dataservice.model.TargetAudience

/**
 * A channel is restricted when the kids' channel restriction limits it: anything not made for the
 * junior audience is hidden, or (with mixed content) filtered to pre-school items.
 */
val BroadcastChannel.isRestricted: Boolean
    get() = targetAudience != TargetAudience.JUNIOR
