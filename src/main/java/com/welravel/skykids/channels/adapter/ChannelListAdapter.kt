/*
 * Builds a three-column grid adapter over sections, with one delegate that receives the caller's
 * channel listener.
 */
package com.welravel.skykids.channels.adapter

import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.adapter.GridBaseAdapter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.mix.adapter.ChannelAdapterDelegate as ChannelClickAdapter
import com.welravel.skykids.widget.style.GridSpacing

/**
 * The value 1 is both the style table's key for GridSpacing and the delegate's second argument.
 */
class ChannelListAdapter(
    channelClickListener: (item: Channel) -> Unit
) :
    GridBaseAdapter<Section>(
        styleLookupTable = mapOf(1 to GridSpacing()),
        spanCount = 3,
        adapterDelegates = *arrayOf(ChannelClickAdapter(channelClickListener, 1))
    )
