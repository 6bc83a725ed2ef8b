package com.welravel.skykids.channels.grid

import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.adapter.BaseAdapter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SectionDiffCallback
import com.welravel.skykids.home.phone.adapter.RetryAdapterDelegate
import com.welravel.skykids.home.phone.delegate.EmptyContentAdapterDelegate
import com.welravel.skykids.mix.adapter.LoadingAdapterDelegate
import com.welravel.skykids.shows.view.adapter.ShowItemAdapterDelegate

/**
 * A channel's shows, or the loading, error (with retry) or empty row in their place.
 */
class ChannelAdapter(showClickListener: (Show) -> Unit, retryClickListener: (Unit) -> Unit) :
        BaseAdapter<Section>({ oldItems, newItems -> SectionDiffCallback(oldItems, newItems) },
                ShowItemAdapterDelegate(showClickListener, 0),
                LoadingAdapterDelegate(1),
                RetryAdapterDelegate(retryClickListener, 2),
                EmptyContentAdapterDelegate(3))
