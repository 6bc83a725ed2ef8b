/*
 * Shows one channel's content as a vertical list of sections under a collapsing header and passes
 * show and retry taps to the presenter as streams. The adapter's click callbacks push into two
 * PublishSubjects, which the presenter reads through onShowClicked and onRetryButtonClicked. The
 * presenter is built from the channel name that newInstance puts in the arguments, so the fragment
 * needs those arguments before createPresenter runs. setData switches the header and list padding
 * between a placeholder layout and a normal one, then hands the sections to the adapter.
 */
package com.welravel.skykids.channels

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.NavigationFragment
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.section.PlaceholderSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.channels.grid.ChannelAdapter
import com.welravel.skykids.home.phone.NavigationItem
import kotlinx.android.synthetic.main.fragment_channel.*
import rx.Observable
import rx.subjects.PublishSubject

class ChannelFragment : NavigationFragment<ChannelPresenter>(), ChannelPresenter.View {

    /**
     * A PublishSubject emits only to the subscribers it has at that moment, so taps made before
     * the presenter subscribes are lost.
     */
    private val showClickSubject: PublishSubject<Show> = PublishSubject.create<Show>()
    private val retryClickSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * The retry callback ignores its argument and only signals that a retry was tapped.
     */
    private val adapter: ChannelAdapter = ChannelAdapter(
            { show -> showClickSubject.onNext(show) },
            { _ -> retryClickSubject.onNext(Unit) })

    override fun createPresenter(): ChannelPresenter {
        val application: SkyKidsApplication =
            SkyKidsApplication.from(context)
        // arguments!! throws if the fragment was created without a Bundle, so create it through
        // newInstance.
        return application.screenManager.createChannelPresenter(this,
            arguments!!.getString("CHANNEL_BUNDLE_KEY"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        channelRecyclerView.adapter = adapter
        channelRecyclerView.layoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The header's own scroll listener is attached so the header can follow the list's
        // scrolling.
        channelRecyclerView.addOnScrollListener(collapsingChannelHeader.getScrollListener())
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_channel

    override fun onShowClicked(): Observable<Show> = showClickSubject

    override fun onRetryButtonClicked(): Observable<Unit> = retryClickSubject

    override fun setToolbarContentDescription(description: String) {
        // The raw description is placed inside the channel_pill_accessibility string before it
        // reaches the base class.
        super.setToolbarContentDescription(getString(R.string.channel_pill_accessibility, description))
    }

    override fun setToolbarMenu(infoPageEnabled: Boolean) {
        // When the info page is disabled, -1 is passed instead of an info menu resource.
        configureToolbarMenu(R.menu.navigation_menu_back, if (infoPageEnabled) R.menu.action_menu_info else -1)
    }

    override fun setData(sections: List<Section>) {
        // A placeholder section hides the channel header and uses the full height
        when (sections.any { it -> it is PlaceholderSection }) {
            true -> {
                collapsingChannelHeader.visibility = View.GONE
                separatorView.visibility = View.GONE
                channelRecyclerView.setPadding(0, 0, 0, 0)
            }
            false -> {
                collapsingChannelHeader.visibility = View.VISIBLE
                separatorView.visibility = View.VISIBLE
                // The top padding equals the guideline's bottom minus the toolbar height plus
                // grid_10x. For example, 400 − 56 + 80 = 424 px, so the first item starts below
                // the expanded header.
                channelRecyclerView.setPadding(0,
                        collapsingChannelHeaderBottomGuideline.bottom - resources.getDimensionPixelOffset(R.dimen.toolbar_height) + resources.getDimensionPixelOffset(R.dimen.grid_10x),
                        0, 0)
            }
        }
        // Visibility and padding change before the new sections are bound, so the list shows them
        // in the matching layout.
        adapter.setData(sections)
    }

    override fun setChannelLogo(logoUrl: String?, channelName: String, channelColor: Int) {
        collapsingChannelHeader.setChannelLogo(logoUrl, channelName, channelColor)
    }

    companion object {
        fun newInstance(navigationItem: NavigationItem, channelName: String): ChannelFragment {
            val bundle = Bundle().apply {
                putSerializable("NAV_ITEM_BUNDLE_KEY", navigationItem)
                // This key must match the one createPresenter reads.
                putString("CHANNEL_BUNDLE_KEY", channelName)
            }
            return ChannelFragment().apply {
                arguments = bundle
            }
        }
    }
}
