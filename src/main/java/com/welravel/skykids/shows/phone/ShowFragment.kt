/*
 * Phone fragment that shows one show's page. It reads the show from its arguments, asks the
 * application's screen manager for the presenter, and carries out that presenter's commands on a
 * grid RecyclerView and the toolbar. Adapter clicks are pushed into subjects that the presenter
 * subscribes to. The save toolbar action opens the downloads selection screen for this show.
 */
package com.welravel.skykids.shows.phone

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.MenuItem
import com.welravel.service.dataservice.model.Episode
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.NavigationFragment
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.downloads.phones.select.SelectDownloadsActivity
import com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.shows.adapter.ShowAdapter
import com.welravel.skykids.shows.badge.ShowBadgePresenter
import com.welravel.skykids.util.TitleFormatter
import com.welravel.skykids.videoplayer.VideoPlayerActivity
import com.welravel.skykids.widget.decoration.GridSpacingDecoration
import kotlinx.android.synthetic.main.fragment_show.*
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The phone show page, opened from the phone home's screens.
 */
class ShowFragment : NavigationFragment<ShowBadgePresenter>(), ShowBadgePresenter.View {

    companion object {
        /**
         * The show is stored under SHOW_BUNDLE_KEY so the show getter can read it back; the
         * fragment must be made here, because that getter throws when the arguments are missing.
         */
        fun newInstance(navigationItem: NavigationItem, show: Show): ShowFragment {
            val bundle = Bundle().apply {
                putSerializable("NAV_ITEM_BUNDLE_KEY", navigationItem)
                putSerializable("SHOW_BUNDLE_KEY", show)
            }
            return ShowFragment().apply { arguments = bundle }
        }
    }

    /**
     * PublishSubjects: clicks made while nothing is subscribed are dropped, not queued.
     */
    private val episodeClickSubject = PublishSubject.create<Episode>()
    private val retryClickSubject = PublishSubject.create<Unit>()

    private lateinit var adapter: ShowAdapter

    /**
     * Deserialised from the arguments on every read rather than cached.
     */
    private val show: Show
        get() = arguments!!.getSerializable("SHOW_BUNDLE_KEY") as Show

    override fun createPresenter(): ShowBadgePresenter =
            SkyKidsApplication.from(context).screenManager.createShowBadge(this, show)

    override fun getContentLayoutId(): Int = R.layout.fragment_show

    /**
     * The back navigation menu is configured before the base class's onViewCreated runs.
     */
    override fun onViewCreated() {
        configureToolbarMenu(navigationMenu = R.menu.navigation_menu_back)
        super.onViewCreated()
    }

    /**
     * adapter is lateinit, so setData works only after this call; the presenter calls this before
     * its first setData.
     */
    override fun setupAdapter(ageRatingBadgesEnabled: Boolean, color: Int) {
        adapter = ShowAdapter({ episodeClickSubject.onNext(it) }, { retryClickSubject.onNext(Unit) },
                TitleFormatter(getString(R.string.episode_title)), ageRatingBadgesEnabled, color)
        // The grid's span count and each row's span both come from the adapter, so the width of
        // each section row is decided there.
        val layoutManager = GridLayoutManager(context, adapter.getSpanCount())
        layoutManager.spanSizeLookup = adapter.spanSizeLookup
        showRecyclerView.layoutManager = layoutManager
        showRecyclerView.adapter = adapter
        showRecyclerView.addItemDecoration(GridSpacingDecoration(adapter.styleLookup))
    }

    override fun setData(sections: List<Section>) {
        adapter.setData(sections)
    }

    override fun onEpisodeClicked(): Observable<Episode> = episodeClickSubject

    override fun onRetryButtonClicked(): Observable<Unit> = retryClickSubject

    override fun goToVideoPlayer(episodes: List<Episode>) {
        startActivity(VideoPlayerActivity.getStartIntent(context, episodes))
    }

    /**
     * Rebuilds the toolbar menu on every change; passing -1 in place of the save menu leaves only
     * the back menu.
     */
    override fun setSaveButtonVisible(visible: Boolean) =
            configureToolbarMenu(R.menu.navigation_menu_back, if (visible) R.menu.action_menu_save else -1)

    /**
     * Only the save action is handled here: it opens download selection for this show with the
     * SAVE action, and every other item goes to the base class.
     */
    override fun onToolbarItemClicked(item: MenuItem): Boolean {
        if (item.itemId == R.id.saveButton) {
            startActivity(SelectDownloadsActivity.getStartIntent(context, show, SelectDownloadsPresenter.Action.SAVE))
            return true
        }
        return super.onToolbarItemClicked(item)
    }
}
