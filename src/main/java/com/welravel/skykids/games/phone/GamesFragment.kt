/*
 * Shows the games screen as a sectioned grid and routes user actions back to the presenter as Rx
 * streams. The application's screen manager builds the presenter; the presenter pushes sections in
 * through setData, which hands them to the adapter. Game and retry taps from the adapter go into
 * two subjects that onGameClicked and onRetryButtonClicked expose. Errors open ErrorActivity for a
 * result, and an OK result clears the shouldFetchData flag that the presenter reads.
 */
package com.welravel.skykids.games.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.welravel.service.dataservice.model.Game
import com.welravel.skykids.NavigationFragment
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.error.ErrorActivity
import com.welravel.skykids.extensions.DeviceUtils
import com.welravel.skykids.games.GameActivity
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.widget.decoration.GridSpacingDecoration
import com.welravel.skykids.widget.decoration.SectionSpacingDecoration
import kotlinx.android.synthetic.main.fragment_games.*
import rx.Observable
import rx.subjects.PublishSubject

class GamesFragment : NavigationFragment<GamesPresenter>(), GamesPresenter.View {
    companion object {
        fun newInstance(navigationItem: NavigationItem): GamesFragment {
            val args = Bundle()
            // The item is stored as a Serializable under a fixed literal key, so any code reading
            // it back must use the same string.
            args.putSerializable("NAV_ITEM_BUNDLE_KEY", navigationItem)
            val fragment = GamesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A PublishSubject only delivers to current subscribers, so taps made before anything
     * subscribes are dropped rather than replayed.
     */
    private val gameClickedSubject = PublishSubject.create<Game>()
    private val retryClickSubject = PublishSubject.create<Unit>()
    /**
     * Starts true, becomes false when ErrorActivity returns RESULT_OK, and can be set either way
     * by setShouldFetch.
     */
    private var shouldFetchData = true

    /**
     * Created once with the fragment, not per view, so onViewCreated reattaches the same adapter
     * and its data each time the view is rebuilt.
     */
    private var adapter = GameAdapter(
            { game -> gameClickedSubject.onNext(game) },
            { _ -> retryClickSubject.onNext(Unit) })

    override fun getSavedGamesTitle(): String = getString(R.string.games_offline_phones_accessibility_title)

    override fun getTitle(): String = getString(R.string.games_channel_name)

    override fun getContentLayoutId() = R.layout.fragment_games

    override fun createPresenter(): GamesPresenter {
        val app = SkyKidsApplication.from(context)
        return app.screenManager.createGamesPresenter(this)
    }

    override fun setToolbarMenu(infoPageEnabled: Boolean) {
        val secondaryMenu = if (infoPageEnabled) R.menu.action_menu_grown_ups_info else R.menu.action_menu_grown_ups
        // Only the second menu is given; the first one keeps its default
        setToolbarMenu(secondaryMenuId = secondaryMenu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The column count and each item's span both come from the adapter, so sections can be
        // laid out at different widths inside one grid.
        val layoutManager = GridLayoutManager(context, adapter.getSpanCount(), GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = adapter.spanSizeLookup
        gamesRecyclerView.layoutManager = layoutManager
        gamesRecyclerView.adapter = adapter
        // Both decorations read the same styleLookup as the adapter, so spacing follows each
        // item's section style.
        gamesRecyclerView.addItemDecoration(SectionSpacingDecoration(adapter.styleLookup))
        gamesRecyclerView.addItemDecoration(GridSpacingDecoration(adapter.styleLookup))
    }

    override fun setData(sections: List<Section>) {
        adapter.setData(sections)
    }

    override fun onRetryButtonClicked(): Observable<Unit> = retryClickSubject

    override fun onGameClicked(): Observable<Game> = gameClickedSubject

    override fun goToGame(game: Game) {
        startActivity(GameActivity.getStartIntent(context, game))
    }

    override fun isAccessibilityModeEnabled() = DeviceUtils.isAccessibilityEnabled(context)

    override fun showError(errorModel: ErrorModel) {
        val intent = ErrorActivity.getStartIntent(context, errorModel, true)
        // Request code 0 must match the check in onActivityResult, or the result will not clear
        // the fetch flag.
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result code leaves the flag as it was.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            shouldFetchData = false
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun shouldFetchData() = shouldFetchData

    override fun setShouldFetch(shouldFetch: Boolean) {
        shouldFetchData = shouldFetch
    }
}
