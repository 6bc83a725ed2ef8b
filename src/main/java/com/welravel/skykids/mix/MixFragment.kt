/*
 * Shows the mix screen as a grid of sections and turns the user's taps into Rx streams for the
 * presenter. setupAdapter builds a MixAdapter whose click callbacks push into PublishSubjects. The
 * presenter reads those subjects through the on...Clicked methods and replies through
 * goToVideoPlayer, goToGame and setData. Because adapter is lateinit, setupAdapter must run before
 * setData or before any episode click is handled.
 */
package com.welravel.skykids.mix

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.welravel.service.dataservice.model.Channel
import com.welravel.service.dataservice.model.Episode
import com.welravel.service.dataservice.model.Game
import com.welravel.service.dataservice.model.Show
import com.welravel.service.dataservice.model.hero.PromoItem
import com.welravel.skykids.NavigationFragment
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.GridBaseAdapter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.games.GameActivity
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.mix.adapter.MixAdapter
import com.welravel.skykids.util.EpisodeQueueHelper
import com.welravel.skykids.util.PossessiveUtils
import com.welravel.skykids.util.TitleFormatter
import com.welravel.skykids.videoplayer.VideoPlayerActivity
import com.welravel.skykids.widget.decoration.GridSpacingDecoration
import com.welravel.skykids.widget.decoration.SectionSpacingDecoration
import kotlinx.android.synthetic.main.fragment_mix.*
import rx.Observable
import rx.subjects.PublishSubject

class MixFragment : NavigationFragment<MixPresenter>(), MixPresenter.View {
    companion object {
        fun newInstance(navigationItem: NavigationItem): MixFragment {
            // The navigation item goes into the fragment arguments as a Serializable under a fixed
            // key, so the framework restores it when the fragment is recreated.
            val bundle = Bundle().apply {
                putSerializable("NAV_ITEM_BUNDLE_KEY", navigationItem)
            }
            return MixFragment().apply { arguments = bundle }
        }
    }

    /**
     * A PublishSubject only hands events to observers that are already subscribed, so any tap made
     * before the presenter subscribes is lost.
     */
    private val heroItemClickSubject = PublishSubject.create<PromoItem>()
    private val episodeClickSubject = PublishSubject.create<List<Episode>>()
    private val recentlyViewedClickSubject = PublishSubject.create<Pair<Episode, Int>>()
    private val channelClickSubject = PublishSubject.create<Channel>()
    private val showClickSubject = PublishSubject.create<Show>()
    private val retryClickSubject = PublishSubject.create<Unit>()
    private val gameClickSubject = PublishSubject.create<Game>()

    private lateinit var adapter: GridBaseAdapter<Section>

    override fun createPresenter() =
            SkyKidsApplication.from(context).screenManager.createMixPresenter(this)

    override fun getContentLayoutId(): Int = R.layout.fragment_mix

    override fun setToolbarTitle(title: String) {
        // The title is first put in possessive form and then placed into the mix_channel_title
        // format string before the base class shows it.
        val channelTitle = String.format(getString(R.string.mix_channel_title), PossessiveUtils.possessive(context, title))
        super.setToolbarTitle(channelTitle)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        setHasOptionsMenu(true)
    }

    override fun setToolbarMenu(infoPageEnabled: Boolean) {
        // takeIf keeps the grown-ups menu only when the info page is disabled. If infoPageEnabled
        // is true, takeIf gives null and the elvis operator picks action_menu_grown_ups_info.
        inflateToolbarMenu(menuRes = R.menu.action_menu_grown_ups.takeIf { !infoPageEnabled } ?: R.menu.action_menu_grown_ups_info)
    }

    override fun setupAdapter(ageRatingBadgesEnabled: Boolean) {
        val titleFormatter = TitleFormatter(context.getString(R.string.episode_title))
        // The episode callback reads adapter.items when the click happens, not when the adapter is
        // built. This way EpisodeQueueHelper builds the play queue from the sections set by the
        // latest setData.
        adapter = MixAdapter(
                { heroItemClickSubject.onNext(it) },
                { episodeClickSubject.onNext(EpisodeQueueHelper().getMixEpisodeQueue(it, adapter.items)) },
                { recentlyViewedClickSubject.onNext(it) },
                { channelClickSubject.onNext(it) },
                { showClickSubject.onNext(it) },
                { retryClickSubject.onNext(it) },
                { gameClickSubject.onNext(it) },
                titleFormatter,
                ageRatingBadgesEnabled)
        // The span count and spanSizeLookup both come from the adapter, so each section decides
        // how many grid columns its items take.
        val layoutManager = GridLayoutManager(context, adapter.getSpanCount(), LinearLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = adapter.spanSizeLookup
        with(mixRecyclerView) {
            this.layoutManager = layoutManager
            // The this@MixFragment qualifier is needed because inside with, a bare adapter refers
            // to the RecyclerView's own adapter property.
            adapter = this@MixFragment.adapter
            // Both decorations use the adapter's styleLookup, so section spacing and grid spacing
            // follow the same per-item styles.
            addItemDecoration(SectionSpacingDecoration(this@MixFragment.adapter.styleLookup))
            addItemDecoration(GridSpacingDecoration(this@MixFragment.adapter.styleLookup))
        }
    }

    override fun onPromoItemClicked(): Observable<PromoItem> = heroItemClickSubject
    override fun onEpisodeClicked(): Observable<List<Episode>> = episodeClickSubject
    override fun onRecentlyViewEpisodeClicked(): Observable<Pair<Episode, Int>> = recentlyViewedClickSubject
    override fun onChannelClicked(): Observable<Channel> = channelClickSubject
    override fun onShowClicked(): Observable<Show> = showClickSubject
    override fun onRetryButtonClicked(): Observable<Unit> = retryClickSubject
    override fun onGameClicked(): Observable<Game> = gameClickSubject

    override fun goToVideoPlayer(episodes: List<Episode>) {
        // The player receives the whole queue the presenter passed on, not a single episode.
        startActivity(VideoPlayerActivity.getStartIntent(context, episodes))
    }

    override fun goToGame(game: Game) {
        startActivity(GameActivity.getStartIntent(context, game))
    }

    override fun setData(sections: List<Section>) {
        // Setting data replaces every section at once.
        adapter.data = sections
    }
}
