/*
 * Shows all channels in a grid and passes channel taps to the presenter as a stream. The adapter
 * supplies the grid's span count and the style lookup that GridSpacingDecoration uses for spacing.
 * Each click goes from the adapter callback into channelClickSubject, which the presenter reads
 * through onChannelClicked. The presenter sends the channel sections back through setChannels.
 */
package com.welravel.skykids.channels

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.NavigationFragment
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.channels.adapter.ChannelListAdapter
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.widget.decoration.GridSpacingDecoration
import kotlinx.android.synthetic.main.fragment_channel_list.*
import rx.Observable
import rx.subjects.PublishSubject

class ChannelListFragment : NavigationFragment<ChannelListPresenter>(), ChannelListPresenter.View {

    /**
     * The lambda reads channelClickSubject only when a click happens, after both fields have been
     * initialised, even though the subject is declared below.
     */
    private val adapter : ChannelListAdapter = ChannelListAdapter { channel ->
        channelClickSubject.onNext(channel)
    }

    private val channelClickSubject: PublishSubject<Channel> = PublishSubject.create<Channel>()

    override fun createPresenter(): ChannelListPresenter {
        val application: SkyKidsApplication =
            SkyKidsApplication.from(context)
        return application.screenManager.createChannelListPresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        channelsRecyclerView.layoutManager =
                GridLayoutManager(context, adapter.getSpanCount(), GridLayoutManager.VERTICAL, false)
        channelsRecyclerView.adapter = adapter
        // Spacing is taken per item from the adapter's style lookup, so it matches the span
        // layout.
        channelsRecyclerView.addItemDecoration(GridSpacingDecoration(adapter.styleLookup))
    }

    override fun getTitle(): String = getString(R.string.tab_bar_channel_accessibility)

    override fun getContentLayoutId(): Int = R.layout.fragment_channel_list

    override fun onChannelClicked(): Observable<Channel> = channelClickSubject

    override fun setToolbarMenu(infoPageEnabled: Boolean) {
        // The grown-ups menu is always shown. The info entry appears only when the info page is
        // enabled.
        configureToolbarMenu(actionMenu = when(infoPageEnabled) {
            true -> R.menu.action_menu_grown_ups_info
            false -> R.menu.action_menu_grown_ups
        })
    }

    override fun setChannels(channels: List<Section>) {
        adapter.setData(channels)
    }

    companion object {
        fun newInstance(navigationItem: NavigationItem): ChannelListFragment {
            val bundle = Bundle().apply {
                // Only the navigation item is stored here, because this screen needs no channel
                // name.
                putSerializable("NAV_ITEM_BUNDLE_KEY", navigationItem)
            }
            return ChannelListFragment().apply {
                arguments = bundle
            }
        }
    }
}
