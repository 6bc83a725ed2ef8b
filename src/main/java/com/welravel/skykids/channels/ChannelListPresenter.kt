/*
 * Sets up the toolbar once when the view is created. On every start it fills the list from
 * ChannelFilter and listens for channel clicks. The list depends on whether the active persona has
 * restricted channels, and a click navigates by the channel's name. Page loads are tracked as the
 * channel picker event.
 */
package com.welravel.skykids.channels

import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.NavigationFragmentPresenter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.analytics.AnalyticsPageEvent
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.catalog.ChannelFilter
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.home.phone.ChannelNavigation
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.mix.NavigationView
import rx.Observable

/**
 * The channels tab: the channels the active persona may watch; a click opens the channel.
 */
class ChannelListPresenter(private val view: View,
                           private val personaRepository: PersonaRepository2,
                           private val channelFilter: ChannelFilter,
                           private val configRepository: ConfigRepository,
                           navigationModel: NavigationModel,
                           kidsAnalytics: AnalyticsTracker
) : NavigationFragmentPresenter(view, navigationModel, kidsAnalytics) {

    interface View : NavigationView {
        fun setToolbarMenu(infoPageEnabled: Boolean)
        fun getTitle(): String
        fun onChannelClicked(): Observable<Channel>
        fun setChannels(channels: List<Section>)
    }

    override fun trackPageLoadEvent() {
        kidsAnalytics.trackEvent(AnalyticsPageEvent.CHANNEL_PICKER)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setToolbarTitle(view.getTitle())
        view.setToolbarMenu(configRepository.configuration.isInfoPageEnabled)
    }

    override fun onViewStarted() {
        super.onViewStarted()
        // Rebuilt on each start, so a change to the active persona's restrictions shows when the
        // screen comes back.
        view.setChannels(channelFilter.getSections(personaRepository.activePersona.hasRestrictedChannels()))
        // The Channel itself is not passed on, only its name.
        addSubscription(view.onChannelClicked().subscribe { navigationModel.navigateTo(ChannelNavigation(it.name)) })
    }
}
